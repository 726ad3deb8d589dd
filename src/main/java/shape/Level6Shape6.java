package shape;

import android.graphics.Path;

public class Level6Shape6 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Bow tie: top and bottom triangles meet at the centre, with two triangles on each side
        // split at y = .5.
        paths = new Path[6];
        paths[0] = createPolygonPath(new float[] { 0, 1, .5f }, new float[] { 0, 0, .5f });
        paths[1] = createPolygonPath(new float[] { 1, 1, .5f }, new float[] { 0, .5f, .5f });
        paths[2] = createPolygonPath(new float[] { 1, 1, .5f }, new float[] { .5f, 1, .5f });
        paths[3] = createPolygonPath(new float[] { 1, 0, .5f }, new float[] { 1, 1, .5f });
        paths[4] = createPolygonPath(new float[] { 0, 0, .5f }, new float[] { 1, .5f, .5f });
        paths[5] = createPolygonPath(new float[] { 0, 0, .5f }, new float[] { .5f, 0, .5f });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
