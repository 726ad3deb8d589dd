package shape;

import android.graphics.Path;

public class Level2Shape16 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Two equal circles of radius .27 on the diagonal at (.3, .3) and (.7, .7).
        // Helpers scale radii by width; unit keeps them within the shorter side.
        float unit = Math.min(width, height) / (float) width;
        paths = new Path[2];
        paths[0] = createCircle(.3f, .3f, .27f * unit);
        paths[1] = createCircle(.7f, .7f, .27f * unit);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
