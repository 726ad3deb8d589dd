package shape;

import android.graphics.Path;

public class Level3Shape10 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three circles of radius .17 along the diagonal at .18, .5 and .82.
        // Helpers scale radii by width; unit keeps them within the shorter side.
        float unit = Math.min(width, height) / (float) width;
        paths = new Path[3];
        paths[0] = createCircle(.18f, .18f, .17f * unit);
        paths[1] = createCircle(.5f, .5f, .17f * unit);
        paths[2] = createCircle(.82f, .82f, .17f * unit);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
