package shape;

import android.graphics.Path;

public class Level9Shape5 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A centre diamond with half diagonal .25 in slot 8; rays from the centre to the corners
        // and edge midpoints split the rest into eight pieces.
        paths = new Path[9];
        float xs[] = { 0, .5f, 1, 1, 1, .5f, 0, 0 };
        float ys[] = { 0, 0, 0, .5f, 1, 1, 1, .5f };
        float dx[] = new float[8];
        float dy[] = new float[8];
        for (int i = 0; i < 8; i++) {
            // Corner rays meet the diamond a quarter of the way out, midpoint rays half way.
            float f = i % 2 == 0 ? .25f : .5f;
            dx[i] = .5f + (xs[i] - .5f) * f;
            dy[i] = .5f + (ys[i] - .5f) * f;
        }
        for (int i = 0; i < 8; i++) {
            int j = (i + 1) % 8;
            paths[i] = createPolygonPath(new float[] { dx[i], xs[i], xs[j], dx[j] }, new float[] { dy[i], ys[i], ys[j], dy[j] });
        }
        paths[8] = createPolygonPath(dx, dy);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
