package shape;

import android.graphics.Path;

public class Level7Shape2 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A centre circle and a ring of six, all of radius .15, the ring on a circle of radius .34.
        paths = new Path[7];
        paths[0] = createCircle(.5f, .5f, .15f);
        for (int i = 0; i < 6; i++) {
            double angle = Math.toRadians(-90 + i * 60);
            paths[i + 1] = createCircle(.5f + .34f * (float) Math.cos(angle), .5f + .34f * (float) Math.sin(angle), .15f);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
