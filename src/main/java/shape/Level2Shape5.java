/*
 * Builds two pieces, rebuilt on every setSize call, and marks the shape as rotated.
 */
package shape;

import android.graphics.Path;

public class Level2Shape5 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Two trapezoids split by a slanted line from (0, .65) to (1, .35).
        paths = new Path[2];
        // Vertices run top left, top right, then down to the cut.
        paths[0] = createPolygonPath(new float[] { 0, 1, 1, 0 }, new float[] { 0, 0, .35f, .65f });
        paths[1] = createPolygonPath(new float[] { 0, 1, 1, 0 }, new float[] { .65f, .35f, 1, 1 });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
