package shape;

import android.graphics.Path;

public class Level4Shape22 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Brick rows: the top row (to y = .45) splits at x = .62, the bottom row at x = .38.
        paths = new Path[4];
        paths[0] = createPolygonPath(new float[] { 0, .62f, .62f, 0 }, new float[] { 0, 0, .45f, .45f });
        paths[1] = createPolygonPath(new float[] { .62f, 1, 1, .62f }, new float[] { 0, 0, .45f, .45f });
        paths[2] = createPolygonPath(new float[] { 0, .38f, .38f, 0 }, new float[] { .45f, .45f, 1, 1 });
        paths[3] = createPolygonPath(new float[] { .38f, 1, 1, .38f }, new float[] { .45f, .45f, 1, 1 });
    }
}
