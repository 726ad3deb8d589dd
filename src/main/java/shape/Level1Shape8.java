package shape;

import android.graphics.Path;

public class Level1Shape8 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // One plus-shaped cross whose arms are .36 wide and reach every edge.
        paths = new Path[1];
        paths[0] = createPolygonPath(new float[] { .32f, .68f, .68f, 1, 1, .68f, .68f, .32f, .32f, 0, 0, .32f },
                new float[] { 0, 0, .32f, .32f, .68f, .68f, 1, 1, .68f, .68f, .32f, .32f });
    }
}
