/*
 * Builds three columns whose borders are two identical zig-zags, the second being the first
 * shifted right by .34.
 */
package shape;

import android.graphics.Path;

public class Level3Shape27 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three columns split by two zig-zags, the first between x = .28 and .38, the second
        // between .62 and .72.
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, .28f, .38f, .28f, .38f, .28f, 0 },
                new float[] { 0, 0, .25f, .5f, .75f, 1, 1 });
        // Walks down the left zig-zag, then up the right one, so the ten vertices close into one
        // outline.
        paths[1] = createPolygonPath(new float[] { .28f, .38f, .28f, .38f, .28f, .62f, .72f, .62f, .72f, .62f },
                new float[] { 0, .25f, .5f, .75f, 1, 1, .75f, .5f, .25f, 0 });
        paths[2] = createPolygonPath(new float[] { .62f, .72f, .62f, .72f, .62f, 1, 1 },
                new float[] { 0, .25f, .5f, .75f, 1, 1, 0 });
    }
}
