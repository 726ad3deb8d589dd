/*
 * Builds four triangles fanned from the top left corner, all of area .25, and marks the shape as
 * rotated.
 */
package shape;

import android.graphics.Path;

public class Level4Shape16 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Four triangles fanned from the top-left corner to (1, .5), (1, 1) and (.5, 1).
        paths = new Path[4];
        // Area check: a .5 side on the right edge with height 1 from the corner gives .25.
        paths[0] = createPolygonPath(new float[] { 0, 1, 1 }, new float[] { 0, 0, .5f });
        paths[1] = createPolygonPath(new float[] { 0, 1, 1 }, new float[] { 0, .5f, 1 });
        paths[2] = createPolygonPath(new float[] { 0, 1, .5f }, new float[] { 0, 1, 1 });
        paths[3] = createPolygonPath(new float[] { 0, .5f, 0 }, new float[] { 0, 1, 1 });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
