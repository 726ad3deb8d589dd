package shape;

import android.graphics.Path;

public class Level3Shape18 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A centre diamond from (.15, .5) to (.85, .5) and the two side pieces around it.
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, .5f, .15f, .5f, 0 }, new float[] { 0, 0, .5f, 1, 1 });
        paths[1] = createPolygonPath(new float[] { .5f, .85f, .5f, .15f }, new float[] { 0, .5f, 1, .5f });
        paths[2] = createPolygonPath(new float[] { .5f, 1, 1, .5f, .85f }, new float[] { 0, 0, 1, 1, .5f });
    }
}
