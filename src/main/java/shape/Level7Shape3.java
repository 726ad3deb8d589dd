package shape;

import android.graphics.Path;

public class Level7Shape3 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three rows of a third: three cells on top, then a cell and a double cell, then a double
        // cell and a cell.
        paths = new Path[7];
        float t = 1 / 3f;
        paths[0] = createPolygonPath(new float[] { 0, t, t, 0 }, new float[] { 0, 0, t, t });
        paths[1] = createPolygonPath(new float[] { t, 2 * t, 2 * t, t }, new float[] { 0, 0, t, t });
        paths[2] = createPolygonPath(new float[] { 2 * t, 1, 1, 2 * t }, new float[] { 0, 0, t, t });
        paths[3] = createPolygonPath(new float[] { 0, t, t, 0 }, new float[] { t, t, 2 * t, 2 * t });
        paths[4] = createPolygonPath(new float[] { t, 1, 1, t }, new float[] { t, t, 2 * t, 2 * t });
        paths[5] = createPolygonPath(new float[] { 0, 2 * t, 2 * t, 0 }, new float[] { 2 * t, 2 * t, 1, 1 });
        paths[6] = createPolygonPath(new float[] { 2 * t, 1, 1, 2 * t }, new float[] { 2 * t, 2 * t, 1, 1 });
    }
}
