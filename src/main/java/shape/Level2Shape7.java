package shape;

import android.graphics.Path;

public class Level2Shape7 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Top and bottom pieces split by a chevron pointing down, tip at (.5, .6).
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { 0, 1, 1, .5f, 0 }, new float[] { 0, 0, .4f, .6f, .4f });
        paths[1] = createPolygonPath(new float[] { 0, .5f, 1, 1, 0 }, new float[] { .4f, .6f, .4f, 1, 1 });
    }
}
