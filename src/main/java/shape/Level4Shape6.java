/*
 * Cuts a square into four stripes along three lines parallel to the anti-diagonal, and reports the
 * shape as rotated.
 */
package shape;

import android.graphics.Path;

public class Level4Shape6 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Four diagonal stripes cut along x + y = .7, 1 and 1.3: two corner triangles and two
        // bands.
        paths = new Path[4];
        // The triangle's legs are .7 long because the first cut meets both edges at .7.
        paths[0] = createPolygonPath(new float[] { 0, .7f, 0 }, new float[] { 0, 0, .7f });
        paths[1] = createPolygonPath(new float[] { .7f, 1, 0, 0 }, new float[] { 0, 0, 1, .7f });
        // This band includes the corners (1, 0) and (0, 1) on x + y = 1, and it ends where the 1.3
        // cut meets the edges at (1, .3) and (.3, 1).
        paths[2] = createPolygonPath(new float[] { 1, 1, .3f, 0 }, new float[] { 0, .3f, 1, 1 });
        paths[3] = createPolygonPath(new float[] { 1, 1, .3f }, new float[] { .3f, 1, 1 });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
