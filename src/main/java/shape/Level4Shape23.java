package shape;

import android.graphics.Path;

public class Level4Shape23 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // The main diagonal, then a cut from each end of it to the far edge midpoint: four
        // triangles of area .25.
        paths = new Path[4];
        paths[0] = createPolygonPath(new float[] { 0, .5f, 1 }, new float[] { 0, 0, 1 });
        paths[1] = createPolygonPath(new float[] { .5f, 1, 1 }, new float[] { 0, 0, 1 });
        paths[2] = createPolygonPath(new float[] { 0, 1, .5f }, new float[] { 0, 1, 1 });
        paths[3] = createPolygonPath(new float[] { 0, .5f, 0 }, new float[] { 0, 1, 1 });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
