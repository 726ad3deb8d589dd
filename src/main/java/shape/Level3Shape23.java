/*
 * Builds three equal cards, each offset .325 right and .21 down from the one before, and marks the
 * shape as rotated.
 */
package shape;

import android.graphics.Path;

public class Level3Shape23 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three cards stepping down from top left to bottom right, .29 x .52 each.
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { .03f, .32f, .32f, .03f },
                new float[] { .03f, .03f, .55f, .55f });
        // Centred at (.5, .5); a .035 horizontal gap separates it from each neighbour, e.g. .32 to
        // .355.
        paths[1] = createPolygonPath(new float[] { .355f, .645f, .645f, .355f },
                new float[] { .24f, .24f, .76f, .76f });
        paths[2] = createPolygonPath(new float[] { .68f, .97f, .97f, .68f },
                new float[] { .45f, .45f, .97f, .97f });
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
