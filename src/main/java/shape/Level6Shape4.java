/*
 * Stacks six pointy-top hexagons of the same size in rows of one, two and three, and reports the
 * shape as rotated.
 */
package shape;

import android.graphics.Path;

public class Level6Shape4 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Pyramid of pointy-top hexagons of size .19: rows of one, two and three.
        paths = new Path[6];
        paths[0] = createHexagon(.5f, .215f, .19f);
        // Row centres step .285 down, and each row is shifted .165 across from the row above,
        // which is half of the .33 spacing within a row.
        paths[1] = createHexagon(.335f, .5f, .19f);
        paths[2] = createHexagon(.665f, .5f, .19f);
        paths[3] = createHexagon(.17f, .785f, .19f);
        paths[4] = createHexagon(.5f, .785f, .19f);
        paths[5] = createHexagon(.83f, .785f, .19f);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
