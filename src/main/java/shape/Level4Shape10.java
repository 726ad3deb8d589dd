package shape;

import android.graphics.Path;

public class Level4Shape10 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Diamond of four pointy-top hexagons of size .19: top, left, right, bottom, meeting
        // edge to edge.
        paths = new Path[4];
        paths[0] = createHexagon(.5f, .215f, .19f);
        paths[1] = createHexagon(.335f, .5f, .19f);
        paths[2] = createHexagon(.665f, .5f, .19f);
        paths[3] = createHexagon(.5f, .785f, .19f);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
