package shape;

import android.graphics.Path;

public class Level4Shape17 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Four quarter discs of radius .5, one in each corner, touching at the edge midpoints.
        paths = new Path[4];
        float cx[] = { 0, 1, 1, 0 };
        float cy[] = { 0, 0, 1, 1 };
        for (int i = 0; i < 4; i++) {
            paths[i] = createArc(cx[i], cy[i], cx[i], cy[i], .5f, i * 90, 90);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
