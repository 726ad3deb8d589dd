/*
 * Cuts the frame into two regions of equal area: each trapezoid has parallel sides of .65 and .35,
 * so each covers (.65 + .35) / 2 = .5 of the frame; isRotated reports true.
 */
package shape;

import android.graphics.Path;

public class Level2Shape4 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Two trapezoids split by a slanted line from (.65, 0) to (.35, 1).
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { 0, .65f, .35f, 0 }, new float[] { 0, 0, 1, 1 });
        paths[1] = createPolygonPath(new float[] { .65f, 1, 1, .35f }, new float[] { 0, 0, 1, 1 });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
