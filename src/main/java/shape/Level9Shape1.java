/*
 * Builds nine equal grid cells; index i takes column i % 3 and row i / 3, so index 4 is the centre
 * cell.
 */
package shape;

import android.graphics.Path;

public class Level9Shape1 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three by three grid of equal squares.
        paths = new Path[9];
        for (int i = 0; i < 9; i++) {
            paths[i] = createRect((i % 3) / 3f, (i / 3) / 3f, 1 / 3f);
        }
    }
}
