/*
 * Builds three quadrilaterals and reports the layout as rotated. Two are stacked on the left along
 * the shared edge from (0, 0.4) to (0.5, 0.6), and the third lies on the right between x = 0.5 and
 * 1.
 */
package shape;

import android.graphics.Path;

public class TripleTriangleShape extends BaseShape {
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, .5f, .5f, 0 }, new float[] { 0, .2f, .6f, .4f });
        paths[1] = createPolygonPath(new float[] { .5f, 1, 1, .5f }, new float[] { .4f, .2f, .6f, .8f });
        paths[2] = createPolygonPath(new float[] { 0, .5f, .5f, 0 }, new float[] { .4f, .6f, 1, .8f });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
