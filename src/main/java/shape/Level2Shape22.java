package shape;

import android.graphics.Path;

public class Level2Shape22 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Two staggered rectangles .44 x .64: top left and bottom right, with a gap between.
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { .04f, .48f, .48f, .04f },
                new float[] { .04f, .04f, .68f, .68f });
        paths[1] = createPolygonPath(new float[] { .52f, .96f, .96f, .52f },
                new float[] { .32f, .32f, .96f, .96f });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
