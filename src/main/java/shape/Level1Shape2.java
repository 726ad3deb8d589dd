package shape;

import android.graphics.Path;

public class Level1Shape2 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // One pointy-top hexagon filling the full height; half width about .43.
        paths = new Path[1];
        paths[0] = createHexagon(.5f, .5f, .5f);
    }
}
