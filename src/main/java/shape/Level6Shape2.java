/*
 * Lays out three equal rows, each cut at its own x from splits into a left and a right brick, six
 * pieces filled row by row.
 */
package shape;

import android.graphics.Path;

public class Level6Shape2 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Brick wall: three equal rows, each split in two at a different x.
        paths = new Path[6];
        float splits[] = { .6f, .35f, .65f };
        for (int i = 0; i < 3; i++) {
            float top = i / 3f;
            float bottom = (i + 1) / 3f;
            float x = splits[i];
            // Slots 2i and 2i + 1 share the row's split, so row 1 splits at .35 into widths of .35
            // and .65.
            paths[2 * i] = createPolygonPath(new float[] { 0, x, x, 0 }, new float[] { top, top, bottom, bottom });
            paths[2 * i + 1] = createPolygonPath(new float[] { x, 1, 1, x }, new float[] { top, top, bottom, bottom });
        }
    }
}
