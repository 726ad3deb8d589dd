package shape;

import android.graphics.Path;

public class Level2Shape13 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A centred circle of radius .35 and the frame around it; even-odd fill makes the
        // circle a hole in the frame.
        // Helpers scale radii by width; unit keeps them within the shorter side.
        float unit = Math.min(width, height) / (float) width;
        Path frame = createRect(0, 0, 1);
        frame.addPath(createCircle(.5f, .5f, .35f * unit));
        frame.setFillType(Path.FillType.EVEN_ODD);
        paths = new Path[2];
        paths[0] = frame;
        paths[1] = createCircle(.5f, .5f, .35f * unit);
    }
}
