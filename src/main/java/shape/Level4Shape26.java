/*
 * Cuts a square into four full-width bands along three tilted lines, and reports the shape as
 * rotated. Each band is a quadrilateral with its sides at x = 0 and x = 1.
 */
package shape;

import android.graphics.Path;

public class Level4Shape26 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Four bands separated by three tilted, non-parallel cuts.
        paths = new Path[4];
        paths[0] = createPolygonPath(new float[] { 0, 1, 1, 0 }, new float[] { 0, 0, .12f, .32f });
        // A band's upper corners repeat the lower corners of the band above, here .32 and .12, so
        // neighbouring bands share each cut exactly.
        paths[1] = createPolygonPath(new float[] { 0, 1, 1, 0 }, new float[] { .32f, .12f, .55f, .5f });
        paths[2] = createPolygonPath(new float[] { 0, 1, 1, 0 }, new float[] { .5f, .55f, .68f, .85f });
        paths[3] = createPolygonPath(new float[] { 0, 1, 1, 0 }, new float[] { .85f, .68f, 1, 1 });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
