/*
 * Cuts a square into seven stripes along six lines parallel to the anti-diagonal, symmetric about
 * the centre, and reports the shape as rotated.
 */
package shape;

import android.graphics.Path;

public class Level7Shape7 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Seven diagonal stripes cut along x + y = .42, .7, .9, 1.1, 1.3 and 1.58.
        paths = new Path[7];
        // Cut values pair as c and 2 - c, so .42 matches 1.58, .7 matches 1.3 and .9 matches 1.1.
        paths[0] = createPolygonPath(new float[] { 0, .42f, 0 }, new float[] { 0, 0, .42f });
        paths[1] = createPolygonPath(new float[] { .42f, .7f, 0, 0 }, new float[] { 0, 0, .7f, .42f });
        paths[2] = createPolygonPath(new float[] { .7f, .9f, 0, 0 }, new float[] { 0, 0, .9f, .7f });
        // The middle stripe between x + y = .9 and 1.1 covers both corners (1, 0) and (0, 1), so
        // it needs six vertices.
        paths[3] = createPolygonPath(new float[] { .9f, 1, 1, .1f, 0, 0 }, new float[] { 0, 0, .1f, 1, 1, .9f });
        // Past x + y = 1 the cuts meet the right and bottom edges; 1.3, for example, meets them at
        // (1, .3) and (.3, 1).
        paths[4] = createPolygonPath(new float[] { 1, 1, .3f, .1f }, new float[] { .1f, .3f, 1, 1 });
        paths[5] = createPolygonPath(new float[] { 1, 1, .58f, .3f }, new float[] { .3f, .58f, 1, 1 });
        paths[6] = createPolygonPath(new float[] { 1, 1, .58f }, new float[] { .58f, 1, 1 });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
