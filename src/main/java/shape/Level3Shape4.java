package shape;

import android.graphics.Path;

public class Level3Shape4 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // The top half, and the bottom half split into left and right at x = .5.
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, 1, 1, 0 }, new float[] { 0, 0, .5f, .5f });
        paths[1] = createPolygonPath(new float[] { 0, .5f, .5f, 0 }, new float[] { .5f, .5f, 1, 1 });
        paths[2] = createPolygonPath(new float[] { .5f, 1, 1, .5f }, new float[] { .5f, .5f, 1, 1 });
    }
}
