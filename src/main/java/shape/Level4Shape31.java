package shape;

import android.graphics.Path;

public class Level4Shape31 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Four vertical stripes with wavy inner borders; each border is one cubic shared in reverse
        // by its two stripes.
        paths = new Path[4];
        float xs[] = { 0, .25f, .5f, .75f, 1 };
        for (int i = 0; i < 4; i++) {
            float l = xs[i];
            float r = xs[i + 1];
            float dl = i == 0 ? 0 : .12f;
            float dr = i == 3 ? 0 : .12f;
            Path path = new Path();
            path.moveTo(l * width, 0);
            path.lineTo(r * width, 0);
            path.cubicTo((r + dr) * width, .33f * height, (r - dr) * width, .67f * height, r * width, height);
            path.lineTo(l * width, height);
            path.cubicTo((l - dl) * width, .67f * height, (l + dl) * width, .33f * height, l * width, 0);
            path.close();
            paths[i] = path;
        }
    }
}
