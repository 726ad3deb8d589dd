/*
 * Builds a two-region mask in which region 0 is the whole frame with a heart cut out and region 1
 * is the heart itself, so together they cover the frame without overlap.
 */
package shape;

import android.graphics.Path;

public class Level2Shape19 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // A centred heart and the frame around it; even-odd fill makes the heart a hole in
        // the frame.
        Path heart = new Path();
        heart.moveTo(.5f * width, .32f * height);
        heart.cubicTo(.43f * width, .16f * height, .16f * width, .18f * height, .17f * width, .42f * height);
        heart.cubicTo(.18f * width, .6f * height, .4f * width, .72f * height, .5f * width, .85f * height);
        heart.cubicTo(.6f * width, .72f * height, .82f * width, .6f * height, .83f * width, .42f * height);
        heart.cubicTo(.84f * width, .18f * height, .57f * width, .16f * height, .5f * width, .32f * height);
        heart.close();
        Path frame = createRect(0, 0, 1);
        // With the heart added to the rectangle and even-odd fill, points inside both contours are
        // crossed twice and left unfilled, which makes the hole.
        frame.addPath(heart);
        frame.setFillType(Path.FillType.EVEN_ODD);
        paths = new Path[2];
        paths[0] = frame;
        paths[1] = heart;
    }
}
