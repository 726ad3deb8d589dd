/*
 * Cuts the shape area into eight equal rectangle paths, two rows of four, indexed row by row.
 */
package shape;

import android.graphics.Path;

public class Level8Shape4 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Grid of two rows by four columns.
        paths = new Path[8];
        for (int i = 0; i < 8; i++) {
            float left = (i % 4) * .25f;
            // Integer division gives the row, so cells 4 to 7 start at top .5.
            float top = (i / 4) * .5f;
            paths[i] = createPolygonPath(new float[] { left, left + .25f, left + .25f, left },
                    new float[] { top, top, top + .5f, top + .5f });
        }
    }
}
