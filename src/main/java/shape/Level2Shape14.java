package shape;

import android.graphics.Path;

public class Level2Shape14 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A centred inset square from .22 to .78 and the frame around it; even-odd fill
        // makes the inset a hole in the frame.
        Path frame = createRect(0, 0, 1);
        frame.addPath(createRect(.22f, .22f, .56f));
        frame.setFillType(Path.FillType.EVEN_ODD);
        paths = new Path[2];
        paths[0] = frame;
        paths[1] = createRect(.22f, .22f, .56f);
    }
}
