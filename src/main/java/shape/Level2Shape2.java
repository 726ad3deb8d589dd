/*
 * Splits the frame into two equal rectangles stacked vertically; region 0 is the top half, region
 * 1 the bottom, sharing the edge y = .5.
 */
package shape;

import android.graphics.Path;

public class Level2Shape2 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Top and bottom halves meeting along y = .5.
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { 0, 1, 1, 0 }, new float[] { 0, 0, .5f, .5f });
        paths[1] = createPolygonPath(new float[] { 0, 1, 1, 0 }, new float[] { .5f, .5f, 1, 1 });
    }
}
