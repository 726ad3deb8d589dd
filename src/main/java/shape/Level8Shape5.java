package shape;

import android.graphics.Path;

public class Level8Shape5 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A diamond through the edge midpoints, cut into four triangles by the midlines, plus the
        // four corner triangles outside it.
        paths = new Path[8];
        float cx[] = { 0, 1, 1, 0 };
        float cy[] = { 0, 0, 1, 1 };
        for (int i = 0; i < 4; i++) {
            // Corner triangle, then the diamond quarter sharing its long edge.
            paths[2 * i] = createPolygonPath(new float[] { cx[i], .5f, cx[i] }, new float[] { cy[i], cy[i], .5f });
            paths[2 * i + 1] = createPolygonPath(new float[] { .5f, .5f, cx[i] }, new float[] { .5f, cy[i], .5f });
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
