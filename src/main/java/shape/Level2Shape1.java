/*
 * Splits the frame into two equal rectangles side by side; region 0 is the left half, region 1 the
 * right, sharing the edge x = .5.
 */
package shape;

import android.graphics.Path;

public class Level2Shape1 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Left and right halves meeting along x = .5.
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { 0, .5f, .5f, 0 }, new float[] { 0, 0, 1, 1 });
        paths[1] = createPolygonPath(new float[] { .5f, 1, 1, .5f }, new float[] { 0, 0, 1, 1 });
    }
}
