package shape;

import android.graphics.Path;

public class Level2Shape18 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // An upward and a downward triangle interlocking along parallel edges .04 apart.
        paths = new Path[2];
        paths[0] = createPolygonPath(new float[] { 0, .32f, .64f }, new float[] { 1, 0, 1 });
        paths[1] = createPolygonPath(new float[] { .36f, 1, .68f }, new float[] { 0, 0, 1 });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
