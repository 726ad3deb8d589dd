package shape;

import android.graphics.Path;

public class Level8Shape1 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Compass: eight triangles from the centre to the corners and edge midpoints, going
        // clockwise from the top-left corner.
        paths = new Path[8];
        float xs[] = { 0, .5f, 1, 1, 1, .5f, 0, 0 };
        float ys[] = { 0, 0, 0, .5f, 1, 1, 1, .5f };
        for (int i = 0; i < 8; i++) {
            int j = (i + 1) % 8;
            paths[i] = createPolygonPath(new float[] { .5f, xs[i], xs[j] }, new float[] { .5f, ys[i], ys[j] });
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
