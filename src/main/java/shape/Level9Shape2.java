package shape;

import android.graphics.Path;

public class Level9Shape2 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Honeycomb of pointy-top hexagons of size .16: three rows of three, the middle row
        // shifted right by half a hexagon.
        paths = new Path[9];
        for (int i = 0; i < 9; i++) {
            float shift = (i / 3) == 1 ? .139f : 0;
            paths[i] = createHexagon(.153f + (i % 3) * .278f + shift, .26f + (i / 3) * .24f, .16f);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
