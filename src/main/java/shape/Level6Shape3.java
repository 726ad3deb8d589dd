package shape;

import android.graphics.Path;

public class Level6Shape3 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A circle of radius .47 cut into six 60 degree wedges, the first starting straight up.
        paths = new Path[6];
        for (int i = 0; i < 6; i++) {
            paths[i] = createArc(.5f, .5f, .5f, .5f, .47f, -90 + i * 60, 60);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
