package shape;

import android.graphics.Path;
import android.graphics.RectF;

public class Level4Shape31 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A centre disc of radius .3 in slot 3; rays at -90, 30 and 150 degrees split the rest of
        // the square into three pieces, each closed by an arc around the disc.
        paths = new Path[4];
        float xs[][] = { { .5f, 1, 1 }, { 1, 1, 0, 0 }, { 0, 0, .5f } };
        float ys[][] = { { 0, 0, .7887f }, { .7887f, 1, 1, .7887f }, { .7887f, 0, 0 } };
        RectF disc = new RectF(.2f * width, .2f * height, .8f * width, .8f * height);
        for (int i = 0; i < 3; i++) {
            Path path = new Path();
            path.moveTo(xs[i][0] * width, ys[i][0] * height);
            for (int j = 1; j < xs[i].length; j++) {
                path.lineTo(xs[i][j] * width, ys[i][j] * height);
            }
            path.arcTo(disc, 30 + i * 120, -120);
            path.close();
            paths[i] = path;
        }
        paths[3] = new Path();
        paths[3].addOval(disc, Path.Direction.CW);
    }
}
