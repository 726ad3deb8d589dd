package shape;

import android.graphics.Path;

public class Level6Shape8 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Centre square from .3 to .7 in slot 5, framed by two top cells, side columns and a
        // bottom cell.
        paths = new Path[6];
        paths[0] = createPolygonPath(new float[] { 0, .5f, .5f, 0 }, new float[] { 0, 0, .3f, .3f });
        paths[1] = createPolygonPath(new float[] { .5f, 1, 1, .5f }, new float[] { 0, 0, .3f, .3f });
        paths[2] = createPolygonPath(new float[] { .7f, 1, 1, .7f }, new float[] { .3f, .3f, 1, 1 });
        paths[3] = createPolygonPath(new float[] { .3f, .7f, .7f, .3f }, new float[] { .7f, .7f, 1, 1 });
        paths[4] = createPolygonPath(new float[] { 0, .3f, .3f, 0 }, new float[] { .3f, .3f, 1, 1 });
        paths[5] = createRect(.3f, .3f, .4f);
    }
}
