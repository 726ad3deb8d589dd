package shape;

import android.graphics.Path;

public class Level4Shape5 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Large top-left square of .65; the L around it splits into a right column, a bottom row
        // and the bottom-right corner square.
        paths = new Path[4];
        paths[0] = createRect(0, 0, .65f);
        paths[1] = createPolygonPath(new float[] { .65f, 1, 1, .65f }, new float[] { 0, 0, .65f, .65f });
        paths[2] = createPolygonPath(new float[] { 0, .65f, .65f, 0 }, new float[] { .65f, .65f, 1, 1 });
        paths[3] = createRect(.65f, .65f, .35f);
    }
}
