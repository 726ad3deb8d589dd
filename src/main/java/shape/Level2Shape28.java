package shape;

import android.graphics.Path;

public class Level2Shape28 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A centred six-point star (radii .46 and .26) and the frame around it; even-odd
        // fill makes the star a hole in the frame.
        // Helpers scale radii by width; unit keeps them within the shorter side.
        float unit = Math.min(width, height) / (float) width;
        Path frame = createRect(0, 0, 1);
        frame.addPath(createStar(.5f, .5f, .46f * unit, .26f * unit, 6));
        frame.setFillType(Path.FillType.EVEN_ODD);
        paths = new Path[2];
        paths[0] = frame;
        paths[1] = createStar(.5f, .5f, .46f * unit, .26f * unit, 6);
    }
}
