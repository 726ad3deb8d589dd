package shape;

import android.graphics.Path;

public class Level4Shape20 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Centre square from .25 to .75 in slot 3, framed by a top band, a left column and an L
        // along the right and bottom.
        paths = new Path[4];
        paths[0] = createPolygonPath(new float[] { 0, 1, 1, 0 }, new float[] { 0, 0, .25f, .25f });
        paths[1] = createPolygonPath(new float[] { 0, .25f, .25f, 0 }, new float[] { .25f, .25f, 1, 1 });
        paths[2] = createPolygonPath(new float[] { .75f, 1, 1, .25f, .25f, .75f }, new float[] { .25f, .25f, 1, 1, .75f, .75f });
        paths[3] = createRect(.25f, .25f, .5f);
    }
}
