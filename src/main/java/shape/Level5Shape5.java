package shape;

import android.graphics.Path;

public class Level5Shape5 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Pointy-top hexagons of size .19: a row of three over a row of two, meeting edge
        // to edge.
        paths = new Path[5];
        paths[0] = createHexagon(.17f, .3575f, .19f);
        paths[1] = createHexagon(.5f, .3575f, .19f);
        paths[2] = createHexagon(.83f, .3575f, .19f);
        paths[3] = createHexagon(.335f, .6425f, .19f);
        paths[4] = createHexagon(.665f, .6425f, .19f);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
