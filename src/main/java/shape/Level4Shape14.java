package shape;

import android.graphics.Path;

public class Level4Shape14 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A circle of radius .47 cut into four 90 degree wedges along the axes; createArc starts
        // each wedge at the centre.
        paths = new Path[4];
        for (int i = 0; i < 4; i++) {
            paths[i] = createArc(.5f, .5f, .5f, .5f, .47f, i * 90, 90);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
