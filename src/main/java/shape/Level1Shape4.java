/*
 * Builds a one-region heart mask from four cubic curves given directly in pixels from width and
 * height, so the heart stretches with the view's aspect ratio.
 */
package shape;

import android.graphics.Path;

public class Level1Shape4 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // One heart: four cubic curves from the notch at (.5, .25) round both lobes to the
        // tip at (.5, .97).
        Path heart = new Path();
        heart.moveTo(.5f * width, .25f * height);
        heart.cubicTo(.4f * width, .02f * height, .02f * width, .05f * height, .03f * width, .35f * height);
        heart.cubicTo(.04f * width, .62f * height, .35f * width, .78f * height, .5f * width, .97f * height);
        // The right half mirrors the left about x = .5: each x here is 1 minus a partner x in the
        // left curves, taken in reverse order.
        heart.cubicTo(.65f * width, .78f * height, .96f * width, .62f * height, .97f * width, .35f * height);
        heart.cubicTo(.98f * width, .05f * height, .6f * width, .02f * height, .5f * width, .25f * height);
        heart.close();
        paths = new Path[1];
        paths[0] = heart;
    }
}
