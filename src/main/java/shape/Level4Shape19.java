package shape;

import android.graphics.Path;

public class Level4Shape19 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A .35 square in the top-left corner wrapped by three nested L shapes reaching .6, .8
        // and 1.
        paths = new Path[4];
        float edges[] = { .35f, .6f, .8f, 1 };
        paths[0] = createRect(0, 0, edges[0]);
        for (int i = 1; i < 4; i++) {
            float a = edges[i - 1];
            float b = edges[i];
            paths[i] = createPolygonPath(new float[] { a, b, b, 0, 0, a }, new float[] { 0, 0, b, b, a, a });
        }
    }
}
