package shape;

import android.graphics.Path;

public class Level3Shape14 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A bullseye: the frame outside radius .36, a ring from .2 to .36 and a centre disc
        // of radius .2; even-odd fill cuts the holes.
        // Helpers scale radii by width; unit keeps them within the shorter side.
        float unit = Math.min(width, height) / (float) width;
        Path frame = createRect(0, 0, 1);
        frame.addPath(createCircle(.5f, .5f, .36f * unit));
        frame.setFillType(Path.FillType.EVEN_ODD);
        Path ring = createCircle(.5f, .5f, .36f * unit);
        ring.addPath(createCircle(.5f, .5f, .2f * unit));
        ring.setFillType(Path.FillType.EVEN_ODD);
        paths = new Path[3];
        paths[0] = frame;
        paths[1] = ring;
        paths[2] = createCircle(.5f, .5f, .2f * unit);
    }
}
