/*
 * Builds three stacked pieces bordered by two parallel chevrons; the middle stripe spans .2 to .55
 * at the sides and .45 to .8 at the centre.
 */
package shape;

import android.graphics.Path;

public class Level3Shape16 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three V-shaped stripes split by chevrons pointing down, tips at (.5, .45) and
        // (.5, .8).
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, 1, 1, .5f, 0 }, new float[] { 0, 0, .2f, .45f, .2f });
        // Traces the upper chevron rightward, then the lower one back.
        paths[1] = createPolygonPath(new float[] { 0, .5f, 1, 1, .5f, 0 },
                new float[] { .2f, .45f, .2f, .55f, .8f, .55f });
        paths[2] = createPolygonPath(new float[] { 0, .5f, 1, 1, 0 }, new float[] { .55f, .8f, .55f, 1, 1 });
    }
}
