/*
 * Tiles the square with a top triangle, a bottom triangle and left and right quadrilaterals, all
 * meeting on the vertical segment from (0.5, 0.4) to (0.5, 0.6).
 */
package shape;

import android.graphics.Path;

public class SplitSquareShape extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[4];
        paths[0] = createPolygonPath(new float[] { 0, .5f, .5f, 0 }, new float[] { 0, .4f, .6f, 1 });
        paths[1] = createPolygonPath(new float[] { 0, 1, .5f }, new float[] { 0, 0, .4f });
        paths[2] = createPolygonPath(new float[] { 1, 1, .5f, .5f }, new float[] { 0, 1, .6f, .4f });
        paths[3] = createPolygonPath(new float[] { .5f, 1, 0 }, new float[] { .6f, 1, 1 });
    }

}
