package shape;

import android.graphics.Path;

public class Level2Shape12 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A quarter disc of radius .75 in the bottom left corner (one cubic from (.75, 1) to
        // (0, .25)) and the rest of the square, bounded by the same cubic.
        paths = new Path[2];
        paths[0] = createCubicPath(new float[] { 0, .75f, 0 }, new float[] { 1, 1, .25f },
                new float[] { .75f, .4142f }, new float[] { .5858f, .25f });
        paths[1] = createCubicPath(new float[] { 0, 0, 1, 1, .75f, 0 }, new float[] { .25f, 0, 0, 1, 1, .25f },
                new float[] { .75f, .4142f }, new float[] { .5858f, .25f });
    }
}
