package shape;

import android.graphics.Path;

public class Level3Shape17 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A honeycomb of three hexagons of size .24: two on top, one nested below.
        paths = new Path[3];
        paths[0] = createHexagon(.28f, .3f, .24f);
        paths[1] = createHexagon(.72f, .3f, .24f);
        paths[2] = createHexagon(.5f, .681f, .24f);
    }
}
