package shape;

import android.graphics.Path;

public class Level3Shape7 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // An inverted Y: lines from the centre to the top midpoint and both bottom corners
        // give a left piece, a right piece and a bottom triangle.
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, .5f, .5f, 0 }, new float[] { 0, 0, .5f, 1 });
        paths[1] = createPolygonPath(new float[] { .5f, 1, 1, .5f }, new float[] { 0, 0, 1, .5f });
        paths[2] = createPolygonPath(new float[] { .5f, 1, 0 }, new float[] { .5f, 1, 1 });
    }
}
