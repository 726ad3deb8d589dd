/*
 * Splits the frame along the diagonal from top right to bottom left into two right triangles;
 * region 0 keeps the top-left corner, region 1 the bottom-right, and isRotated reports true.
 */
package shape;

import android.graphics.Path;

public class Level2Shape3 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Two triangles split along the diagonal from (1, 0) to (0, 1).
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { 0, 1, 0 }, new float[] { 0, 0, 1 });
        paths[1] = createPolygonPath(new float[] { 1, 1, 0 }, new float[] { 0, 1, 1 });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
