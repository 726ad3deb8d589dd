package shape;

import android.graphics.Path;

public class Level6Shape9 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A two-thirds square in the top-left corner and five one-third squares along the right
        // and bottom.
        paths = new Path[6];
        float third = 1 / 3f;
        paths[0] = createRect(0, 0, 2 * third);
        paths[1] = createRect(2 * third, 0, third);
        paths[2] = createRect(2 * third, third, third);
        paths[3] = createRect(2 * third, 2 * third, third);
        paths[4] = createRect(third, 2 * third, third);
        paths[5] = createRect(0, 2 * third, third);
    }
}
