/*
 * Builds three columns bordered by two parallel chevrons; the side pieces have area .32 each and
 * the middle one .36.
 */
package shape;

import android.graphics.Path;

public class Level3Shape28 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three columns split by two chevrons pointing right, tips at (.42, .5) and (.78, .5).
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, .22f, .42f, .22f, 0 }, new float[] { 0, 0, .5f, 1, 1 });
        // Goes out along the left chevron and back up the right one, which is the left shifted by
        // .36.
        paths[1] = createPolygonPath(new float[] { .22f, .42f, .22f, .58f, .78f, .58f },
                new float[] { 0, .5f, 1, 1, .5f, 0 });
        paths[2] = createPolygonPath(new float[] { .58f, .78f, .58f, 1, 1 }, new float[] { 0, .5f, 1, 1, 0 });
    }
}
