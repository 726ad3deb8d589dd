package shape;

import android.graphics.Path;

public class Level5Shape4 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Five circles of radius .19 in a quincunx: four near the corners and one in the centre.
        paths = new Path[5];
        paths[0] = createCircle(.22f, .22f, .19f);
        paths[1] = createCircle(.78f, .22f, .19f);
        paths[2] = createCircle(.5f, .5f, .19f);
        paths[3] = createCircle(.22f, .78f, .19f);
        paths[4] = createCircle(.78f, .78f, .19f);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
