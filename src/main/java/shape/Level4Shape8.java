package shape;

import android.graphics.Path;

public class Level4Shape8 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Four circles of radius .22 on a two by two grid; the radius scales by width only.
        paths = new Path[4];
        paths[0] = createCircle(.25f, .25f, .22f);
        paths[1] = createCircle(.75f, .25f, .22f);
        paths[2] = createCircle(.25f, .75f, .22f);
        paths[3] = createCircle(.75f, .75f, .22f);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
