package shape;

import android.graphics.Path;

public class Level6Shape5 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Six circles of radius .155 in three columns and two rows.
        paths = new Path[6];
        for (int i = 0; i < 6; i++) {
            paths[i] = createCircle((i % 3) / 3f + 1 / 6f, i < 3 ? .28f : .72f, .155f);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
