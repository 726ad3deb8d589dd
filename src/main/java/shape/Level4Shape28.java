package shape;

import android.graphics.Path;

public class Level4Shape28 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // One large circle near the top-left and three smaller ones in the other corners.
        paths = new Path[4];
        paths[0] = createCircle(.37f, .37f, .3f);
        paths[1] = createCircle(.82f, .18f, .15f);
        paths[2] = createCircle(.18f, .82f, .15f);
        paths[3] = createCircle(.8f, .8f, .17f);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
