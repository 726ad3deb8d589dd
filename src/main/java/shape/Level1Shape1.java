package shape;

import android.graphics.Path;

public class Level1Shape1 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // One circle of radius .48 centred in the square.
        // Helpers scale radii by width; unit keeps them within the shorter side.
        float unit = Math.min(width, height) / (float) width;
        paths = new Path[1];
        paths[0] = createCircle(.5f, .5f, .48f * unit);
    }
}
