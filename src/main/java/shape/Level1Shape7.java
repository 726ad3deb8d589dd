package shape;

import android.graphics.Path;

public class Level1Shape7 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // One triangle from the top midpoint to the two bottom corners.
        paths = new Path[1];
        paths[0] = createPolygonPath(new float[] { .5f, 1, 0 }, new float[] { 0, 1, 1 });
    }
}
