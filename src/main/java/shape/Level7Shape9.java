package shape;

import android.graphics.Path;

public class Level7Shape9 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Sunburst of seven wedges of about equal area from the bottom-edge midpoint; index 0 of
        // the table is the apex.
        paths = new Path[7];
        float xs[] = { .5f, 0, 0, 0, .07f, .36f, .64f, .93f, 1, 1, 1 };
        float ys[] = { 1, 1, .43f, 0, 0, 0, 0, 0, 0, .43f, 1 };
        paths[0] = createPath(xs, ys, 0, 1, 2);
        paths[1] = createPath(xs, ys, 0, 2, 3, 4);
        paths[2] = createPath(xs, ys, 0, 4, 5);
        paths[3] = createPath(xs, ys, 0, 5, 6);
        paths[4] = createPath(xs, ys, 0, 6, 7);
        paths[5] = createPath(xs, ys, 0, 7, 8, 9);
        paths[6] = createPath(xs, ys, 0, 9, 10);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
