package shape;

import android.graphics.Path;

public class Level3Shape12 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A fan: a quarter disc of radius .98 centred on the bottom left corner, cut into
        // three 30 degree wedges.
        paths = new Path[3];
        paths[0] = createArc(0, 1, 0, 1, .98f, -90, 30);
        paths[1] = createArc(0, 1, 0, 1, .98f, -60, 30);
        paths[2] = createArc(0, 1, 0, 1, .98f, -30, 30);
    }
}
