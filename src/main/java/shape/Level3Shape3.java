package shape;

import android.graphics.Path;

public class Level3Shape3 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // The left half, and the right half split into top and bottom at y = .5.
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, .5f, .5f, 0 }, new float[] { 0, 0, 1, 1 });
        paths[1] = createPolygonPath(new float[] { .5f, 1, 1, .5f }, new float[] { 0, 0, .5f, .5f });
        paths[2] = createPolygonPath(new float[] { .5f, 1, 1, .5f }, new float[] { .5f, .5f, 1, 1 });
    }
}
