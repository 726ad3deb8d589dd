/*
 * Splits the square into four curved petals from the centre to pairs of adjacent corners, with a
 * diamond as the fifth, central cell. Each petal's curves are mirrored by its neighbour's, so
 * adjacent cells share edges.
 */
package shape;

import android.graphics.Path;
import android.graphics.PointF;

public class PetalDiamondShape extends BaseShape{
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paths = new Path[5];

        Path path1 = new Path();
        path1.moveTo(.5f * width, .5f * height);
        path1.quadTo(.9f * width, .4f * height, 1f * width, .0f * height);
        path1.lineTo(.0f * width, .0f * height);
        path1.quadTo(.4f * width, .1f * height, .5f * width, .5f * height);
        path1.close();
        paths[0] = path1;
        Path path2 = new Path();
        path2.moveTo(.5f * width, .5f * height);
        path2.quadTo(.4f * width, .1f * height, .0f * width, .0f * height);
        path2.lineTo(.0f * width, 1f * height);
        path2.quadTo(.1f * width, .6f * height, .5f * width, .5f * height);
        path2.close();
        paths[1] = path2;
        Path path3 = new Path();
        path3.moveTo(.5f * width, .5f * height);
        path3.quadTo(.1f * width, .6f * height, .0f * width, 1f * height);
        path3.lineTo(1f * width, 1f * height);
        path3.quadTo(.6f * width, .9f * height, .5f * width, .5f * height);
        path3.close();
        paths[2] = path3;
        Path path4 = new Path();
        path4.moveTo(.5f * width, .5f * height);
        path4.quadTo(.6f * width, .9f * height, 1f * width, 1f * height);
        path4.lineTo(1f * width, 0f * height);
        path4.quadTo(.9f * width, .4f * height, .5f * width, .5f * height);
        path4.close();
        paths[3] = path4;

        // The diamond's vertices are top (0.5, 0.2), right (0.8, 0.5), bottom (0.5, 0.8) and left
        // (0.2, 0.5). As paths[4] it is drawn after the petals and covers the point where they
        // meet.
        paths[4] = createPolygonPath(new float[] { .5f, .8f, .5f, .2f }, new float[] { .2f, .5f, .8f, .5f });
        // Only the four petals get a point, so getPoint(4) returns null. Each point is a 0.1 step
        // toward the outer edge of its petal.
        points = new PointF[5];
        points[0] = new PointF(0f, -.1f);
        points[1] = new PointF(-.1f, 0f);
        points[2] = new PointF(0f, .1f);
        points[3] = new PointF(.1f, 0f);

    }
}
