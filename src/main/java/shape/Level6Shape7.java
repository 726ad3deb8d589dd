package shape;

import android.graphics.Path;

public class Level6Shape7 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Perspective frame: four trapezoids joined at the corners by diagonal cuts around a centre
        // square from .25 to .75, which is split at x = .5.
        paths = new Path[6];
        paths[0] = createPolygonPath(new float[] { 0, 1, .75f, .25f }, new float[] { 0, 0, .25f, .25f });
        paths[1] = createPolygonPath(new float[] { 1, 1, .75f, .75f }, new float[] { 0, 1, .75f, .25f });
        paths[2] = createPolygonPath(new float[] { 1, 0, .25f, .75f }, new float[] { 1, 1, .75f, .75f });
        paths[3] = createPolygonPath(new float[] { 0, 0, .25f, .25f }, new float[] { 1, 0, .25f, .75f });
        paths[4] = createPolygonPath(new float[] { .25f, .5f, .5f, .25f }, new float[] { .25f, .25f, .75f, .75f });
        paths[5] = createPolygonPath(new float[] { .5f, .75f, .75f, .5f }, new float[] { .25f, .25f, .75f, .75f });
    }
}
