package shape;

import android.graphics.Path;

public class Level3Shape20 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Nested corners: a top left square to .4, an L to .7 around it, and an outer L.
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, .4f, .4f, 0 }, new float[] { 0, 0, .4f, .4f });
        paths[1] = createPolygonPath(new float[] { .4f, .7f, .7f, 0, 0, .4f },
                new float[] { 0, 0, .7f, .7f, .4f, .4f });
        paths[2] = createPolygonPath(new float[] { .7f, 1, 1, 0, 0, .7f }, new float[] { 0, 0, 1, 1, .7f, .7f });
    }
}
