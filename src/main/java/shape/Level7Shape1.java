package shape;

import android.graphics.Path;

public class Level7Shape1 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Hexagon flower: a centre hexagon of size .19 and six neighbours .33 away, one
        // against each edge.
        paths = new Path[7];
        paths[0] = createHexagon(.5f, .5f, .19f);
        for (int i = 0; i < 6; i++) {
            double angle = Math.toRadians(i * 60);
            paths[i + 1] = createHexagon(.5f + .33f * (float) Math.cos(angle), .5f + .33f * (float) Math.sin(angle), .19f);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
