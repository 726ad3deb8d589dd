package shape;

import android.graphics.Path;

public class Level2Shape23 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Two half discs of radius .44, a split circle: the left one centred at (.48, .5),
        // the right one at (.52, .5).
        paths = new Path[2];
        paths[0] = createArc(.48f, .5f, .48f, .5f, .44f, 90, 180);
        paths[1] = createArc(.52f, .5f, .52f, .5f, .44f, 270, 180);
    }
}
