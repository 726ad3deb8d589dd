/*
 * Cuts a square into six triangles along a zigzag, and reports the shape as rotated.
 */
package shape;

import android.graphics.Path;

public class Level6Shape12 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A zigzag through (0, 1), (.2, 0), (.4, 1), (.6, 0), (.8, 1) and (1, 0) cuts six
        // triangles.
        paths = new Path[6];
        // Indices 0 to 5 hold the zigzag points. Indices 6 and 7 add the top-left and bottom-right
        // corners for the two end triangles.
        float xs[] = { 0, .2f, .4f, .6f, .8f, 1, 0, 1 };
        float ys[] = { 1, 0, 1, 0, 1, 0, 0, 1 };
        paths[0] = createPath(xs, ys, 6, 1, 0);
        for (int i = 0; i < 4; i++) {
            // Each middle triangle takes three consecutive zigzag points; i = 0 gives (0, 1), (.2,
            // 0) and (.4, 1).
            paths[i + 1] = createPath(xs, ys, i, i + 1, i + 2);
        }
        paths[5] = createPath(xs, ys, 5, 7, 4);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
