package shape;

import android.graphics.Path;

public class Level1Shape6 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // One octagon: the square with its corners cut at .3.
        paths = new Path[1];
        paths[0] = createPolygonPath(new float[] { .3f, .7f, 1, 1, .7f, .3f, 0, 0 },
                new float[] { 0, 0, .3f, .7f, 1, 1, .7f, .3f });
    }
}
