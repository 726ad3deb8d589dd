/*
 * Places two eight-pointed stars, a smaller one near the top left and a larger one near the bottom
 * right, and reports the layout as rotated.
 */
package shape;

import android.graphics.Path;

public class StarShape extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[2];
        paths[0] = createStar(.25f, .3f, .25f, .18f, 8);
        paths[1] = createStar(.68f, .66f, .33f, .22f, 8);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
