/*
 * Builds three vertical strips, replacing the paths array each time setSize runs.
 */
package shape;

import android.graphics.Path;

public class Level3Shape1 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three equal columns split at x = .333 and .667.
        paths = new Path[3];
        paths[0] = createPolygonPath(new float[] { 0, .333f, .333f, 0 }, new float[] { 0, 0, 1, 1 });
        // Shares .333 and .667 with its neighbours, so the edges meet without gap or overlap.
        paths[1] = createPolygonPath(new float[] { .333f, .667f, .667f, .333f }, new float[] { 0, 0, 1, 1 });
        paths[2] = createPolygonPath(new float[] { .667f, 1, 1, .667f }, new float[] { 0, 0, 1, 1 });
    }
}
