/*
 * Places two pointy-top hexagons of size 0.3 on the diagonal, centred at (0.3, 0.7) and (0.7,
 * 0.3), and reports the layout as rotated.
 */
package shape;

import android.graphics.Path;

public class HexagonPairShape extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];
        paths[0] = createHexagon(.3f, .7f, .3f);
        paths[1] = createHexagon(.7f, .3f, .3f);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
