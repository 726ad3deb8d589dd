/*
 * Builds three slanted columns and marks the shape as rotated; both cuts lean .13 leftward going
 * down, so they stay parallel.
 */
package shape;

import android.graphics.Path;

public class Level3Shape6 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three slanted columns split by parallel lines from (.4, 0) to (.27, 1) and from
        // (.73, 0) to (.6, 1).
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, .4f, .27f, 0 }, new float[] { 0, 0, 1, 1 });
        // A parallelogram .33 wide; each side piece averages .335 wide, e.g. .4 at the top and .27
        // at the bottom.
        paths[1] = createPolygonPath(new float[] { .4f, .73f, .6f, .27f }, new float[] { 0, 0, 1, 1 });
        paths[2] = createPolygonPath(new float[] { .73f, 1, 1, .6f }, new float[] { 0, 0, 1, 1 });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
