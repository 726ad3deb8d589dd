/*
 * Builds four equal quarter squares, rebuilt on each setSize call.
 */
package shape;

import android.graphics.Path;

public class Level4Shape1 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Two by two grid of equal squares.
        paths = new Path[4];
        // Ordered row by row: top left, top right, bottom left, bottom right.
        paths[0] = createRect(0, 0, .5f);
        paths[1] = createRect(.5f, 0, .5f);
        paths[2] = createRect(0, .5f, .5f);
        paths[3] = createRect(.5f, .5f, .5f);
    }
}
