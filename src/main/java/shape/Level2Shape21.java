package shape;

import android.graphics.Path;

public class Level2Shape21 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Two pieces split by a step: down x = .65 to y = .5, across to .35, then down.
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { 0, .65f, .65f, .35f, .35f, 0 },
                new float[] { 0, 0, .5f, .5f, 1, 1 });
        paths[1] = createPolygonPath(new float[] { .65f, 1, 1, .35f, .35f, .65f },
                new float[] { 0, 0, 1, 1, .5f, .5f });
    }
}
