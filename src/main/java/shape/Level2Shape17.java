package shape;

import android.graphics.Path;

public class Level2Shape17 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A large circle of radius .36 at (.4, .42) and a small one of radius .16 at (.82, .82).
        // Helpers scale radii by width; unit keeps them within the shorter side.
        float unit = Math.min(width, height) / (float) width;
        paths = new Path[2];
        paths[0] = createCircle(.4f, .42f, .36f * unit);
        paths[1] = createCircle(.82f, .82f, .16f * unit);
    }
}
