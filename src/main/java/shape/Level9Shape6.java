package shape;

import android.graphics.Path;

public class Level9Shape6 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three rows of triangles: each row has a middle triangle spanning its full width, pointing
        // down in the outer rows and up in the middle one, and two side triangles.
        paths = new Path[9];
        for (int i = 0; i < 3; i++) {
            float top = i / 3f;
            float bottom = (i + 1) / 3f;
            // The middle triangle has its base on the near edge and its apex at x = .5 on the far
            // edge.
            float base = i == 1 ? bottom : top;
            float apex = i == 1 ? top : bottom;
            paths[3 * i] = createPolygonPath(new float[] { 0, .5f, 0 }, new float[] { base, apex, apex });
            paths[3 * i + 1] = createPolygonPath(new float[] { 0, 1, .5f }, new float[] { base, base, apex });
            paths[3 * i + 2] = createPolygonPath(new float[] { 1, 1, .5f }, new float[] { base, apex, apex });
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
