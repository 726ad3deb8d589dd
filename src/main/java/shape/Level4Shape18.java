package shape;

import android.graphics.Path;

public class Level4Shape18 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Four half discs of radius .34 standing on the edge midpoints: top, right, bottom, left.
        paths = new Path[4];
        float cx[] = { .5f, 1, .5f, 0 };
        float cy[] = { 0, .5f, 1, .5f };
        for (int i = 0; i < 4; i++) {
            paths[i] = createArc(cx[i], cy[i], cx[i], cy[i], .34f, i * 90, 180);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
