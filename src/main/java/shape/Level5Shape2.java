/*
 * Divides a square into two half-width cells on top and three third-width cells on the bottom,
 * five rectangles in all.
 */
package shape;

import android.graphics.Path;

public class Level5Shape2 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Two cells across the top half, three across the bottom half.
        paths = new Path[5];
        paths[0] = createPolygonPath(new float[] { 0, .5f, .5f, 0 }, new float[] { 0, 0, .5f, .5f });
        paths[1] = createPolygonPath(new float[] { .5f, 1, 1, .5f }, new float[] { 0, 0, .5f, .5f });
        for (int i = 0; i < 3; i++) {
            // For i = 1 the cell runs from 1/3 to 2/3. Dividing by 3f keeps the result a float,
            // where integer division would give 0.
            float left = i / 3f;
            float right = (i + 1) / 3f;
            paths[i + 2] = createPolygonPath(new float[] { left, right, right, left }, new float[] { .5f, .5f, 1, 1 });
        }
    }
}
