package shape;

import android.graphics.Path;

public class Level4Shape30 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Pyramid: a triangle on the bottom edge with apex (.5, 0), cut at y = .5, between two side
        // triangles.
        paths = new Path[4];
        paths[0] = createPolygonPath(new float[] { 0, .5f, 0 }, new float[] { 0, 0, 1 });
        paths[1] = createPolygonPath(new float[] { .5f, 1, 1 }, new float[] { 0, 0, 1 });
        paths[2] = createPolygonPath(new float[] { .5f, .75f, .25f }, new float[] { 0, .5f, .5f });
        paths[3] = createPolygonPath(new float[] { .25f, .75f, 1, 0 }, new float[] { .5f, .5f, 1, 1 });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
