/*
 * Builds a pinwheel of four rectangles around a central square, five paths in all, rebuilt on each
 * setSize call.
 */
package shape;

import android.graphics.Path;

public class Level5Shape1 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Pinwheel: four .65 by .35 rectangles turning around a .3 centre square in slot 4.
        paths = new Path[5];
        // Each arm is .65 long and .35 thick and starts at a different corner. The arms do not
        // overlap and leave exactly the centre from .35 to .65.
        paths[0] = createPolygonPath(new float[] { 0, .65f, .65f, 0 }, new float[] { 0, 0, .35f, .35f });
        paths[1] = createPolygonPath(new float[] { .65f, 1, 1, .65f }, new float[] { 0, 0, .65f, .65f });
        paths[2] = createPolygonPath(new float[] { .35f, 1, 1, .35f }, new float[] { .65f, .65f, 1, 1 });
        paths[3] = createPolygonPath(new float[] { 0, .35f, .35f, 0 }, new float[] { .35f, .35f, 1, 1 });
        paths[4] = createRect(.35f, .35f, .3f);
    }
}
