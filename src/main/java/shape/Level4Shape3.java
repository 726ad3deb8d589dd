package shape;

import android.graphics.Path;

public class Level4Shape3 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Both diagonals cut the square into four triangles meeting at the centre: top, right,
        // bottom, left.
        paths = new Path[4];
        paths[0] = createPolygonPath(new float[] { 0, 1, .5f }, new float[] { 0, 0, .5f });
        paths[1] = createPolygonPath(new float[] { 1, 1, .5f }, new float[] { 0, 1, .5f });
        paths[2] = createPolygonPath(new float[] { 1, 0, .5f }, new float[] { 1, 1, .5f });
        paths[3] = createPolygonPath(new float[] { 0, 0, .5f }, new float[] { 1, 0, .5f });
    }
}
