package shape;

import android.graphics.Path;

public class Level3Shape15 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three triangles in a row pointing up, down and up, sharing their slanted edges.
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, .25f, .5f }, new float[] { 1, 0, 1 });
        paths[1] = createPolygonPath(new float[] { .25f, .75f, .5f }, new float[] { 0, 0, 1 });
        paths[2] = createPolygonPath(new float[] { .5f, .75f, 1 }, new float[] { 1, 0, 1 });
    }
}
