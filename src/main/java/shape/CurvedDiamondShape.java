/*
 * Splits the square into four curved petals that meet at the centre, each running from the centre
 * out to two adjacent corners, plus a centre square from 0.3 to 0.7. The centre square is built
 * last, so draw paints it over the petals with alpha 5.
 */
package shape;

import android.graphics.Path;
import android.graphics.PointF;

public class CurvedDiamondShape extends BaseShape {

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		paths = new Path[5];

		Path path1 = new Path();
		path1.moveTo(.5f * width, .5f * height);
		path1.quadTo(.9f * width, .4f * height, 1f * width, .0f * height);
		path1.lineTo(.0f * width, .0f * height);
		// This closing curve retraces path2's opening curve in reverse with the same control
		// point, so neighbouring petals share exactly the same edge.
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

		paths[4] = createPolygonPath(new float[] { .3f, .7f, .7f, .3f }, new float[] { .3f, .3f, .7f, .7f });
		// There are five slots but only the four petals get a point, so getPoint(4) returns null.
		// Each point is a 0.1 step toward the edge its petal touches: top, left, bottom, right.
		points = new PointF[5];
		points[0] = new PointF(0f, -.1f);
		points[1] = new PointF(-.1f, 0f);
		points[2] = new PointF(0f, .1f);
		points[3] = new PointF(.1f, 0f);

	}
}
