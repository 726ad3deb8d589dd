package shape;

import android.graphics.Path;
import android.graphics.RectF;

public class Level3Shape21 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A rainbow on the bottom edge: a half disc of radius .26, a half ring to .48, and the
        // rest of the square above them.
        RectF outer = new RectF(.02f * width, .52f * height, .98f * width, 1.48f * height);
        RectF inner = new RectF(.24f * width, .74f * height, .76f * width, 1.26f * height);
        paths = new Path[3];
        paths[0] = new Path();
        paths[0].moveTo(0, 0);
        paths[0].lineTo(width, 0);
        paths[0].lineTo(width, height);
        paths[0].arcTo(outer, 0, -180);
        paths[0].lineTo(0, height);
        paths[0].close();
        paths[1] = new Path();
        paths[1].arcTo(outer, 180, 180, true);
        paths[1].arcTo(inner, 0, -180);
        paths[1].close();
        paths[2] = createArc(.5f, 1, .5f, 1, .26f, 180, 180);
    }
}
