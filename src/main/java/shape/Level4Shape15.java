package shape;

import android.graphics.Path;

public class Level4Shape15 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Quarter disc of radius 1 centred on the bottom-left corner, fanned into four 22.5 degree
        // wedges from straight up to straight right.
        paths = new Path[4];
        for (int i = 0; i < 4; i++) {
            paths[i] = createArc(0, 1, 0, 1, 1, -90 + i * 22.5f, 22.5f);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
