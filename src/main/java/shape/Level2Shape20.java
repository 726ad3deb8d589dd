package shape;

import android.graphics.Path;

public class Level2Shape20 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A downward triangle from the two top corners to (.5, .62) and the notched piece
        // below it.
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { 0, 1, .5f }, new float[] { 0, 0, .62f });
        paths[1] = createPolygonPath(new float[] { 0, .5f, 1, 1, 0 }, new float[] { 0, .62f, 0, 1, 1 });
    }
}
