package shape;

import android.graphics.Path;

public class Level9Shape3 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Nine circles of radius .15 on a three by three grid.
        paths = new Path[9];
        for (int i = 0; i < 9; i++) {
            paths[i] = createCircle((i % 3) / 3f + 1 / 6f, (i / 3) / 3f + 1 / 6f, .15f);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
