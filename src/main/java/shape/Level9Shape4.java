package shape;

import android.graphics.Path;

public class Level9Shape4 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three by three grid with a large centre: lines at .25 and .75 give .25 corners, .5 by
        // .25 edge cells and a .5 centre square in slot 4.
        paths = new Path[9];
        float lines[] = { 0, .25f, .75f, 1 };
        for (int i = 0; i < 9; i++) {
            float left = lines[i % 3];
            float right = lines[i % 3 + 1];
            float top = lines[i / 3];
            float bottom = lines[i / 3 + 1];
            paths[i] = createPolygonPath(new float[] { left, right, right, left }, new float[] { top, top, bottom, bottom });
        }
    }
}
