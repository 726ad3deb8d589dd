/*
 * Frames a central square of side .5 with six rectangles: two cells across the top, two across the
 * bottom and one on each side, seven paths in all.
 */
package shape;

import android.graphics.Path;

public class Level7Shape4 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Centre square from .25 to .75 in slot 6, framed by two top cells, two bottom cells and
        // two side cells.
        paths = new Path[7];
        // The top and bottom rows are .25 tall and split at x = .5. The side cells fill the band
        // from .25 to .75 between them.
        paths[0] = createPolygonPath(new float[] { 0, .5f, .5f, 0 }, new float[] { 0, 0, .25f, .25f });
        paths[1] = createPolygonPath(new float[] { .5f, 1, 1, .5f }, new float[] { 0, 0, .25f, .25f });
        // The side cells are .25 wide, matching the centre square's offset, so they meet it
        // without gaps.
        paths[2] = createPolygonPath(new float[] { .75f, 1, 1, .75f }, new float[] { .25f, .25f, .75f, .75f });
        paths[3] = createPolygonPath(new float[] { .5f, 1, 1, .5f }, new float[] { .75f, .75f, 1, 1 });
        paths[4] = createPolygonPath(new float[] { 0, .5f, .5f, 0 }, new float[] { .75f, .75f, 1, 1 });
        paths[5] = createPolygonPath(new float[] { 0, .25f, .25f, 0 }, new float[] { .25f, .25f, .75f, .75f });
        paths[6] = createRect(.25f, .25f, .5f);
    }
}
