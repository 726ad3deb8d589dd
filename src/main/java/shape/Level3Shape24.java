package shape;

import android.graphics.Path;
import android.graphics.RectF;

public class Level3Shape24 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A centred circle of radius .3 (of the shorter side) between the left and right
        // halves, each half cut around it by the same circle.
        float r = .3f * Math.min(width, height);
        RectF oval = new RectF(.5f * width - r, .5f * height - r, .5f * width + r, .5f * height + r);
        paths = new Path[3];
        for (int i = 0; i < 2; i++) {
            // Left half for i = 0, right half for i = 1.
            paths[i] = new Path();
            paths[i].moveTo(.5f * width, 0);
            paths[i].lineTo(i * width, 0);
            paths[i].lineTo(i * width, height);
            paths[i].lineTo(.5f * width, height);
            paths[i].arcTo(oval, 90, i == 0 ? 180 : -180);
            paths[i].close();
        }
        paths[2] = new Path();
        paths[2].addOval(oval, Path.Direction.CW);
    }
}
