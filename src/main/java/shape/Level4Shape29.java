package shape;

import android.graphics.Path;

public class Level4Shape29 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A band of half width .25 along the main diagonal, split at the other diagonal, between
        // two corner triangles.
        paths = new Path[4];
        paths[0] = createPolygonPath(new float[] { .25f, 1, 1 }, new float[] { 0, 0, .75f });
        paths[1] = createPolygonPath(new float[] { 0, .25f, .625f, .375f, 0 }, new float[] { 0, 0, .375f, .625f, .25f });
        paths[2] = createPolygonPath(new float[] { .625f, 1, 1, .75f, .375f }, new float[] { .375f, .75f, 1, 1, .625f });
        paths[3] = createPolygonPath(new float[] { 0, .75f, 0 }, new float[] { .25f, 1, 1 });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
