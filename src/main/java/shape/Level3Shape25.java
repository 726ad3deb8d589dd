package shape;

import android.graphics.Path;

public class Level3Shape25 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A pyramid: the big triangle from the top midpoint to the bottom corners and the
        // two top corner triangles beside it.
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, .5f, 0 }, new float[] { 0, 0, 1 });
        paths[1] = createPolygonPath(new float[] { .5f, 1, 0 }, new float[] { 0, 1, 1 });
        paths[2] = createPolygonPath(new float[] { .5f, 1, 1 }, new float[] { 0, 0, 1 });
    }
}
