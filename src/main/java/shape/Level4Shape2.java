/*
 * Builds four equal vertical stripes in a loop, left to right.
 */
package shape;

import android.graphics.Path;

public class Level4Shape2 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Four vertical stripes of width .25.
        paths = new Path[4];
        for (int i = 0; i < 4; i++) {
            float left = i * .25f;
            // Deriving right from left makes stripes share edges; for i = 2 the stripe spans .5 to
            // .75.
            float right = left + .25f;
            paths[i] = createPolygonPath(new float[] { left, right, right, left }, new float[] { 0, 0, 1, 1 });
        }
    }
}
