/*
 * Builds a one-region star mask from ten fixed fractional points, rebuilt on every setSize.
 */
package shape;

import android.graphics.Path;

public class Level1Shape3 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // One upright five-point star centred at (.5, .54): outer radius .5, inner .2.
        paths = new Path[1];
        // Points alternate tip and inner corner clockwise from the top tip at (.5, .04); the x and
        // y arrays pair by index.
        paths[0] = createPolygonPath(new float[] { .5f, .618f, .976f, .69f, .794f, .5f, .206f, .31f, .024f, .382f },
                new float[] { .04f, .378f, .385f, .602f, .945f, .74f, .945f, .602f, .385f, .378f });
    }
}
