package shape;

import android.graphics.Path;

public class Level2Shape15 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // An L-shaped piece and the square it wraps in the bottom right, from .55 to 1.
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { 0, 1, 1, .55f, .55f, 0 },
                new float[] { 0, 0, .55f, .55f, 1, 1 });
        paths[1] = createPolygonPath(new float[] { .55f, 1, 1, .55f }, new float[] { .55f, .55f, 1, 1 });
    }
}
