package shape;

import android.graphics.Path;

public class Level7Shape5 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A circle of radius .47 cut into seven equal wedges, the first starting straight up.
        paths = new Path[7];
        for (int i = 0; i < 7; i++) {
            paths[i] = createArc(.5f, .5f, .5f, .5f, .47f, -90 + i * 360f / 7, 360f / 7);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
