/*
 * Divides a square into four stacked chevron bands. Each cut dips to a lower point at x = .5, so
 * the middle pieces have six vertices and the end pieces have five.
 */
package shape;

import android.graphics.Path;

public class Level4Shape7 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Four chevron bands; each cut is a V dipping .15 at x = .5.
        paths = new Path[4];
        paths[0] = createPolygonPath(new float[] { 0, 1, 1, .5f, 0 }, new float[] { 0, 0, .2f, .35f, .2f });
        // The top edge repeats the bottom of band 0, (0, .2), (.5, .35) and (1, .2), so the bands
        // share each cut.
        paths[1] = createPolygonPath(new float[] { 0, .5f, 1, 1, .5f, 0 }, new float[] { .2f, .35f, .2f, .45f, .6f, .45f });
        paths[2] = createPolygonPath(new float[] { 0, .5f, 1, 1, .5f, 0 }, new float[] { .45f, .6f, .45f, .7f, .85f, .7f });
        paths[3] = createPolygonPath(new float[] { 0, .5f, 1, 1, 0 }, new float[] { .7f, .85f, .7f, 1, 1 });
    }
}
