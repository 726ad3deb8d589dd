package shape;

import android.graphics.Path;

public class Level3Shape5 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three diagonal bands: a top left triangle, a middle band and a bottom right
        // triangle, split along x + y = .7 and x + y = 1.3.
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, .7f, 0 }, new float[] { 0, 0, .7f });
        paths[1] = createPolygonPath(new float[] { .7f, 1, 1, .3f, 0, 0 }, new float[] { 0, 0, .3f, 1, 1, .7f });
        paths[2] = createPolygonPath(new float[] { 1, 1, .3f }, new float[] { .3f, 1, 1 });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
