package shape;

import android.graphics.Path;

public class Level5Shape8 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Sunburst of five wedges from the bottom-edge midpoint; index 0 of the table is the apex.
        paths = new Path[5];
        float xs[] = { .5f, 0, 0, 0, .25f, .75f, 1, 1, 1 };
        float ys[] = { 1, 1, .4f, 0, 0, 0, 0, .4f, 1 };
        paths[0] = createPath(xs, ys, 0, 1, 2);
        paths[1] = createPath(xs, ys, 0, 2, 3, 4);
        paths[2] = createPath(xs, ys, 0, 4, 5);
        paths[3] = createPath(xs, ys, 0, 5, 6, 7);
        paths[4] = createPath(xs, ys, 0, 7, 8);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
