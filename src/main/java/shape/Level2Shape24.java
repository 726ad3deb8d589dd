package shape;

import android.graphics.Path;
import android.graphics.RectF;

public class Level2Shape24 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Yin and yang: a circle of radius .45 (of the shorter side) split by an S of two
        // half circles of half that radius; both pieces share the same S.
        float r = .45f * Math.min(width, height);
        float cx = .5f * width;
        float cy = .5f * height;
        RectF big = new RectF(cx - r, cy - r, cx + r, cy + r);
        RectF upper = new RectF(cx - r / 2, cy - r, cx + r / 2, cy);
        RectF lower = new RectF(cx - r / 2, cy, cx + r / 2, cy + r);
        paths = new Path[2];
        for (int i = 0; i < 2; i++) {
            paths[i] = new Path();
            paths[i].moveTo(cx, cy - r);
            // The left piece runs down the left side of the circle, the right piece down the right.
            paths[i].arcTo(big, 270, i == 0 ? -180 : 180);
            paths[i].arcTo(lower, 90, -180);
            paths[i].arcTo(upper, 90, 180);
            paths[i].close();
        }
    }
}
