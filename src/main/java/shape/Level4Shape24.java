package shape;

import android.graphics.Path;

public class Level4Shape24 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Four five-point stars on a two by two grid; radii .22 and .11 scale by width only.
        paths = new Path[4];
        paths[0] = createStar(.25f, .25f, .22f, .11f, 5);
        paths[1] = createStar(.75f, .25f, .22f, .11f, 5);
        paths[2] = createStar(.25f, .75f, .22f, .11f, 5);
        paths[3] = createStar(.75f, .75f, .22f, .11f, 5);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
