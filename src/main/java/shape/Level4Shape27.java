/*
 * Splits a square into a .3 top band, a middle band halved at x = .5, and a .3 bottom band, four
 * rectangles in all.
 */
package shape;

import android.graphics.Path;

public class Level4Shape27 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Full-width top and bottom bands of .3 with the middle band split at x = .5.
        paths = new Path[4];
        paths[0] = createPolygonPath(new float[] { 0, 1, 1, 0 }, new float[] { 0, 0, .3f, .3f });
        // The middle cells span y .3 to .7, the .4 that is left after the two .3 bands.
        paths[1] = createPolygonPath(new float[] { 0, .5f, .5f, 0 }, new float[] { .3f, .3f, .7f, .7f });
        paths[2] = createPolygonPath(new float[] { .5f, 1, 1, .5f }, new float[] { .3f, .3f, .7f, .7f });
        paths[3] = createPolygonPath(new float[] { 0, 1, 1, 0 }, new float[] { .7f, .7f, 1, 1 });
    }
}
