package shape;

import android.graphics.Path;

public class Level2Shape9 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Top and bottom pieces split by a horizontal zig-zag of three teeth between y = .4
        // and .6.
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { 0, 1, 1, .833f, .667f, .5f, .333f, .167f, 0 },
                new float[] { 0, 0, .4f, .6f, .4f, .6f, .4f, .6f, .4f });
        paths[1] = createPolygonPath(new float[] { 0, .167f, .333f, .5f, .667f, .833f, 1, 1, 0 },
                new float[] { .4f, .6f, .4f, .6f, .4f, .6f, .4f, 1, 1 });
    }
}
