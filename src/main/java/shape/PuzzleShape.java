/*
 * Divides the square into eight cells on a quarter grid, two of them L-shaped. Corners are picked
 * from one vertex table through createPath, so flipX and flipY apply.
 */
package shape;

import android.graphics.Path;

public class PuzzleShape extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        float xs[] = { 0, .25f, 1f, 0, .25f, .5f, 0f, .25f, .5f, .75f, 1f, .5f, .75f, 1f, 0f, .75f, 1f };
        float ys[] = { 0, 0f, 0f, .25f, .25f, .25f, .5f, .5f, .5f, .5f, .5f, .75f, .75f, .75f, 1, 1, 1 };
        paths = new Path[8];
        paths[0] = createPath(xs, ys, 0, 1, 4, 3);
        // L-shaped cell: (0.25,0), (1,0), (1,0.5), (0.5,0.5), (0.5,0.25), (0.25,0.25).
        paths[1] = createPath(xs, ys, 1, 2, 10, 8, 5, 4);
        paths[2] = createPath(xs, ys, 3, 4, 7, 6);
        paths[3] = createPath(xs, ys, 4, 5, 8, 7);
        paths[4] = createPath(xs, ys, 6, 8, 11, 12, 15, 14);
        paths[5] = createPath(xs, ys, 8, 9, 12, 11);
        paths[6] = createPath(xs, ys, 9, 10, 13, 12);
        paths[7] = createPath(xs, ys, 12, 13, 16, 15);
    }
}
