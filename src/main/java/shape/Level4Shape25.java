/*
 * Splits a square into four pieces along a sawtooth line of three cuts, and reports the shape as
 * rotated. A new four-entry path array is built on each setSize call.
 */
package shape;

import android.graphics.Path;

public class Level4Shape25 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Sawtooth cuts from (.5, 0) down to (.25, 1) and (.75, 1) and from (1, 0) to (.75, 1).
        paths = new Path[4];
        paths[0] = createPolygonPath(new float[] { 0, .5f, .25f, 0 }, new float[] { 0, 0, 1, 1 });
        // The middle tooth shares its edges with both neighbours, so the four pieces tile the
        // square with no gaps.
        paths[1] = createPolygonPath(new float[] { .5f, .75f, .25f }, new float[] { 0, 1, 1 });
        paths[2] = createPolygonPath(new float[] { .5f, 1, .75f }, new float[] { 0, 0, 1 });
        paths[3] = createPolygonPath(new float[] { 1, 1, .75f }, new float[] { 0, 1, 1 });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
