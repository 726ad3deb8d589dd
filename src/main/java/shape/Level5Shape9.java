package shape;

import android.graphics.Path;

public class Level5Shape9 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A plus sign with arms .4 wide in slot 0 and four .3 squares in the corners.
        paths = new Path[5];
        paths[0] = createPolygonPath(new float[] { .3f, .7f, .7f, 1, 1, .7f, .7f, .3f, .3f, 0, 0, .3f },
                new float[] { 0, 0, .3f, .3f, .7f, .7f, 1, 1, .7f, .7f, .3f, .3f });
        paths[1] = createRect(0, 0, .3f);
        paths[2] = createRect(.7f, 0, .3f);
        paths[3] = createRect(0, .7f, .3f);
        paths[4] = createRect(.7f, .7f, .3f);
    }
}
