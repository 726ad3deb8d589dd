package shape;

import android.graphics.Path;

public class Level6Shape10 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Ring of six circles of radius .15 on a circle of radius .33, the first at the top.
        paths = new Path[6];
        for (int i = 0; i < 6; i++) {
            double angle = Math.toRadians(-90 + i * 60);
            paths[i] = createCircle(.5f + .33f * (float) Math.cos(angle), .5f + .33f * (float) Math.sin(angle), .15f);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
