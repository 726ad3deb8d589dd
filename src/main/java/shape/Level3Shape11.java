package shape;

import android.graphics.Path;

public class Level3Shape11 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A circle of radius .46 cut into three 120 degree wedges, the first starting at the
        // top.
        paths = new Path[3];
        paths[0] = createArc(.5f, .5f, .5f, .5f, .46f, -90, 120);
        paths[1] = createArc(.5f, .5f, .5f, .5f, .46f, 30, 120);
        paths[2] = createArc(.5f, .5f, .5f, .5f, .46f, 150, 120);
    }
}
