/*
 * Cuts the square into four quadrilaterals. The two on the left share the edge from (0, 0.4) to
 * (0.46, 0.6), and the two on the right share the edge from (0.54, 0.4) to (1, 0.6).
 */
package shape;

import android.graphics.Path;

public class QuadrantShape extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[4];
        paths[0] = createPolygonPath(new float[] { 0f, .7f, .46f, 0f }, new float[] { 0f, 0f, .6f, .4f });
        paths[1] = createPolygonPath(new float[] { 0f, .46f, .3f, 0f }, new float[] { .4f, .6f, 1f, 1f });
        paths[2] = createPolygonPath(new float[] { .7f, 1f, 1f, .54f }, new float[] { 0f, 0f, .6f, .4f });
        paths[3] = createPolygonPath(new float[] { .54f, 1f, 1f, .3f }, new float[] { .4f, .6f, 1f, 1f });
    }

}
