package shape;

import android.graphics.Path;
import android.graphics.RectF;

public class Level2Shape24 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Yin and yang: a circle of radius .45 split by an S of two small half circles;
        // both pieces share the same S.
        RectF big = new RectF(.05f * width, .05f * height, .95f * width, .95f * height);
        RectF upper = new RectF(.275f * width, .05f * height, .725f * width, .5f * height);
        RectF lower = new RectF(.275f * width, .5f * height, .725f * width, .95f * height);
        paths = new Path[2];
        for (int i = 0; i < 2; i++) {
            paths[i] = new Path();
            paths[i].moveTo(.5f * width, .05f * height);
            // The left piece runs down the left side of the circle, the right piece down the right.
            paths[i].arcTo(big, 270, i == 0 ? -180 : 180);
            paths[i].arcTo(lower, 90, -180);
            paths[i].arcTo(upper, 90, 180);
            paths[i].close();
        }
    }
}
