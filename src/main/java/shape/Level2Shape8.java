package shape;

import android.graphics.Path;

public class Level2Shape8 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Left and right pieces split by a vertical zig-zag between x = .42 and .58.
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { 0, .42f, .58f, .42f, .58f, .42f, 0 },
                new float[] { 0, 0, .25f, .5f, .75f, 1, 1 });
        paths[1] = createPolygonPath(new float[] { 1, 1, .42f, .58f, .42f, .58f, .42f },
                new float[] { 0, 1, 1, .75f, .5f, .25f, 0 });
    }
}
