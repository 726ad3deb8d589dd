package shape;

import android.graphics.Path;

public class Level6Shape11 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Quarter disc of radius 1 centred on the bottom-left corner, fanned into six 15 degree
        // wedges.
        paths = new Path[6];
        for (int i = 0; i < 6; i++) {
            paths[i] = createArc(0, 1, 0, 1, 1, -90 + i * 15, 15);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
