package shape;

import android.graphics.Path;

public class Level2Shape10 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Left and right pieces split by one S curve from (.5, 1) to (.5, 0); the right
        // piece runs the same curve backwards.
        paths = new Path[2];
        paths[0] = createCubicPath(new float[] { 0, 0, .5f, .5f }, new float[] { 0, 1, 1, 0 },
                new float[] { .9f, .1f }, new float[] { .7f, .3f });
        paths[1] = createCubicPath(new float[] { 1, 1, .5f, .5f }, new float[] { 1, 0, 0, 1 },
                new float[] { .1f, .9f }, new float[] { .3f, .7f });
    }
}
