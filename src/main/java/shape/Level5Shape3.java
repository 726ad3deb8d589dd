package shape;

import android.graphics.Path;

public class Level5Shape3 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A circle of radius .47 cut into five 72 degree wedges, the first starting straight up.
        paths = new Path[5];
        for (int i = 0; i < 5; i++) {
            paths[i] = createArc(.5f, .5f, .5f, .5f, .47f, -90 + i * 72, 72);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
