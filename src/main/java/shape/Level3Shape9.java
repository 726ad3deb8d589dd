package shape;

import android.graphics.Path;

public class Level3Shape9 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three circles of radius .21 in a triangle: two on top, one centred below.
        // Helpers scale radii by width; unit keeps them within the shorter side.
        float unit = Math.min(width, height) / (float) width;
        paths = new Path[3];
        paths[0] = createCircle(.28f, .28f, .21f * unit);
        paths[1] = createCircle(.72f, .28f, .21f * unit);
        paths[2] = createCircle(.5f, .72f, .21f * unit);
    }
}
