package shape;

import android.graphics.Path;

public class Level4Shape21 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // The main diagonal and the line y = .5 cut the square into two quadrilaterals and two
        // small triangles.
        paths = new Path[4];
        paths[0] = createPolygonPath(new float[] { 0, 1, 1, .5f }, new float[] { 0, 0, .5f, .5f });
        paths[1] = createPolygonPath(new float[] { .5f, 1, 1 }, new float[] { .5f, .5f, 1 });
        paths[2] = createPolygonPath(new float[] { 0, .5f, 0 }, new float[] { 0, .5f, .5f });
        paths[3] = createPolygonPath(new float[] { 0, .5f, 1, 0 }, new float[] { .5f, .5f, 1, 1 });
    }
}
