/*
 * Builds three horizontal bands whose borders are two matching cubic waves, the lower one being
 * the upper one shifted down by .34.
 */
package shape;

import android.graphics.Path;

public class Level3Shape22 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Three rows split by two waves; the middle row runs both curves, the second one
        // backwards.
        paths = new Path[3];
        paths[0] = createCubicPath(new float[] { 1, 0, 0, 1 }, new float[] { 0, 0, .33f, .33f },
                new float[] { .33f, .67f }, new float[] { .13f, .53f });
        // Built on a bare Path, so every fraction is multiplied by width or height here.
        paths[1] = new Path();
        paths[1].moveTo(0, .33f * height);
        paths[1].cubicTo(.33f * width, .13f * height, .67f * width, .53f * height, width, .33f * height);
        paths[1].lineTo(width, .67f * height);
        // Controls are the upper wave's plus .34, given in reverse to trace it backwards.
        paths[1].cubicTo(.67f * width, .87f * height, .33f * width, .47f * height, 0, .67f * height);
        paths[1].close();
        paths[2] = createCubicPath(new float[] { 0, 1, 1, 0 }, new float[] { 1, 1, .67f, .67f },
                new float[] { .67f, .33f }, new float[] { .87f, .47f });
    }
}
