package shape;

import android.graphics.Path;

public class Level3Shape26 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Bubbles: a large circle of radius .34 and two small ones of radius .135 and .13 in
        // the bottom right.
        // Helpers scale radii by width; unit keeps them within the shorter side.
        float unit = Math.min(width, height) / (float) width;
        paths = new Path[3];
        paths[0] = createCircle(.38f, .4f, .34f * unit);
        paths[1] = createCircle(.84f, .62f, .135f * unit);
        paths[2] = createCircle(.6f, .86f, .13f * unit);
    }
}
