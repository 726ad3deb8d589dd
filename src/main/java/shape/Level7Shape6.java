package shape;

import android.graphics.Path;

public class Level7Shape6 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Sun: a flat-top hexagon of radius .5 around an inner hexagon of radius .22 in slot 6;
        // the ring between them splits into six trapezoids.
        paths = new Path[7];
        float ox[] = new float[6];
        float oy[] = new float[6];
        float ix[] = new float[6];
        float iy[] = new float[6];
        for (int i = 0; i < 6; i++) {
            double angle = Math.toRadians(i * 60);
            ox[i] = .5f + .5f * (float) Math.cos(angle);
            oy[i] = .5f + .5f * (float) Math.sin(angle);
            ix[i] = .5f + .22f * (float) Math.cos(angle);
            iy[i] = .5f + .22f * (float) Math.sin(angle);
        }
        for (int i = 0; i < 6; i++) {
            int j = (i + 1) % 6;
            paths[i] = createPolygonPath(new float[] { ox[i], ox[j], ix[j], ix[i] }, new float[] { oy[i], oy[j], iy[j], iy[i] });
        }
        paths[6] = createPolygonPath(ix, iy);
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
