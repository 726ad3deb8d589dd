package shape;

import android.graphics.Path;

public class Level3Shape19 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // The left half, and the right half split into two triangles along the line from
        // (1, 0) to (.5, 1).
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, .5f, .5f, 0 }, new float[] { 0, 0, 1, 1 });
        paths[1] = createPolygonPath(new float[] { .5f, 1, .5f }, new float[] { 0, 0, 1 });
        paths[2] = createPolygonPath(new float[] { 1, 1, .5f }, new float[] { 0, 1, 1 });
    }
}
