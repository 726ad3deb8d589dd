/*
 * Splits a square into a grid of two rows by three columns, six rectangles filled row by row.
 */
package shape;

import android.graphics.Path;

public class Level6Shape1 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Grid of two rows by three columns.
        paths = new Path[6];
        for (int i = 0; i < 6; i++) {
            // i % 3 picks the column and i / 3 picks the row. For i = 4, column 1 spans 1/3 to 2/3
            // and top is .5.
            float left = (i % 3) / 3f;
            float right = (i % 3 + 1) / 3f;
            float top = (i / 3) * .5f;
            paths[i] = createPolygonPath(new float[] { left, right, right, left }, new float[] { top, top, top + .5f, top + .5f });
        }
    }
}
