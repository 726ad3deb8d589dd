package shape;

import android.graphics.Path;

public class Level2Shape6 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Left and right pieces split by a chevron pointing right, tip at (.6, .5).
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { 0, .4f, .6f, .4f, 0 }, new float[] { 0, 0, .5f, 1, 1 });
        paths[1] = createPolygonPath(new float[] { .4f, 1, 1, .4f, .6f }, new float[] { 0, 0, 1, 1, .5f });
    }
}
