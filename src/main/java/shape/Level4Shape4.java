package shape;

import android.graphics.Path;

public class Level4Shape4 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Left half in slot 0, then three equal rows stacked on the right half.
        paths = new Path[4];
        paths[0] = createPolygonPath(new float[] { 0, .5f, .5f, 0 }, new float[] { 0, 0, 1, 1 });
        for (int i = 0; i < 3; i++) {
            float top = i / 3f;
            float bottom = (i + 1) / 3f;
            paths[i + 1] = createPolygonPath(new float[] { .5f, 1, 1, .5f }, new float[] { top, top, bottom, bottom });
        }
    }
}
