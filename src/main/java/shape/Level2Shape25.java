/*
 * Places two equal diamonds on the main diagonal and leaves the rest of the frame uncovered by
 * either region.
 */
package shape;

import android.graphics.Path;

public class Level2Shape25 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Two diamonds of half size .28 on the diagonal at (.3, .3) and (.7, .7).
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { .3f, .58f, .3f, .02f }, new float[] { .02f, .3f, .58f, .3f });
        // Region 1 is region 0 shifted by .4 in both x and y, with the same vertex order.
        paths[1] = createPolygonPath(new float[] { .7f, .98f, .7f, .42f }, new float[] { .42f, .7f, .98f, .7f });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
