package shape;

import android.graphics.Path;

public class Level8Shape3 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A centre circle of radius .16 inside a ring of seven circles of radius .13 on a circle
        // of radius .34.
        paths = new Path[8];
        paths[0] = createCircle(.5f, .5f, .16f);
        for (int i = 0; i < 7; i++) {
            double angle = Math.toRadians(-90 + i * 360.0 / 7);
            paths[i + 1] = createCircle(.5f + .34f * (float) Math.cos(angle), .5f + .34f * (float) Math.sin(angle), .13f);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
