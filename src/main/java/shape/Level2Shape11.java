package shape;

import android.graphics.Path;

public class Level2Shape11 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Top and bottom pieces split by one wave from (0, .5) to (1, .5); the bottom piece
        // runs the same curve backwards.
        paths = new Path[2];
        paths[0] = createCubicPath(new float[] { 1, 0, 0, 1 }, new float[] { 0, 0, .5f, .5f },
                new float[] { .35f, .65f }, new float[] { 0, 1 });
        paths[1] = createCubicPath(new float[] { 0, 1, 1, 0 }, new float[] { 1, 1, .5f, .5f },
                new float[] { .65f, .35f }, new float[] { 1, 0 });
    }
}
