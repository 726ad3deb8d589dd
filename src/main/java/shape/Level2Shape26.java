package shape;

import android.graphics.Path;

public class Level2Shape26 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // An hourglass: two trapezoids meeting on the segment from (.35, .5) to (.65, .5).
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { 0, 1, .65f, .35f }, new float[] { 0, 0, .5f, .5f });
        paths[1] = createPolygonPath(new float[] { .35f, .65f, 1, 0 }, new float[] { .5f, .5f, 1, 1 });
    }
}
