package shape;

import android.graphics.Path;

public class Level3Shape13 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Two circles of radius .22 at (.32, .32) and (.68, .68) and the frame around them;
        // even-odd fill makes the circles holes in the frame.
        // Helpers scale radii by width; unit keeps them within the shorter side.
        float unit = Math.min(width, height) / (float) width;
        Path frame = createRect(0, 0, 1);
        frame.addPath(createCircle(.32f, .32f, .22f * unit));
        frame.addPath(createCircle(.68f, .68f, .22f * unit));
        frame.setFillType(Path.FillType.EVEN_ODD);
        paths = new Path[3];
        paths[0] = frame;
        paths[1] = createCircle(.32f, .32f, .22f * unit);
        paths[2] = createCircle(.68f, .68f, .22f * unit);
    }
}
