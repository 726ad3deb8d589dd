package shape;

import android.graphics.Path;

public class Level4Shape32 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Arch: a half disc of radius .5 over y = .5, above three equal columns.
        paths = new Path[4];
        paths[0] = createArc(.5f, .5f, .5f, .5f, .5f, 180, 180);
        for (int i = 0; i < 3; i++) {
            float left = i / 3f;
            float right = (i + 1) / 3f;
            paths[i + 1] = createPolygonPath(new float[] { left, right, right, left }, new float[] { .5f, .5f, 1, 1 });
        }
    }
}
