package shape;

import android.graphics.Path;

public class Level1Shape5 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // One diamond with its corners on the midpoints of the four edges.
        paths = new Path[1];
        paths[0] = createPolygonPath(new float[] { .5f, 1, .5f, 0 }, new float[] { 0, .5f, 1, .5f });
    }
}
