/*
 * Puts a full-width top half above a two-by-three grid of quarter-height cells, seven rectangles
 * in all.
 */
package shape;

import android.graphics.Path;

public class Level7Shape8 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A full-width top half above two rows of three cells.
        paths = new Path[7];
        paths[0] = createPolygonPath(new float[] { 0, 1, 1, 0 }, new float[] { 0, 0, .5f, .5f });
        for (int i = 0; i < 6; i++) {
            float left = (i % 3) / 3f;
            float right = (i % 3 + 1) / 3f;
            // Rows are .25 tall starting at .5. For i = 3 to 5 the second row starts at .75 and
            // ends at the bottom edge.
            float top = .5f + (i / 3) * .25f;
            paths[i + 1] = createPolygonPath(new float[] { left, right, right, left }, new float[] { top, top, top + .25f, top + .25f });
        }
    }
}
