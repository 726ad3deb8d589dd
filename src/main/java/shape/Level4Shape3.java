package shape;

import android.graphics.Path;
import android.graphics.RectF;

public class Level4Shape3 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Bands around the top-left corner: a quarter disc of radius .45, quarter rings out to .75
        // and 1, and the rest of the square in slot 3.
        paths = new Path[4];
        float radii[] = { 0, .45f, .75f, 1 };
        for (int i = 0; i < 4; i++) {
            Path path = new Path();
            if (i < 3) {
                float outer = radii[i + 1];
                path.moveTo(outer * width, 0);
                path.arcTo(new RectF(-outer * width, -outer * height, outer * width, outer * height), 0, 90);
            } else {
                path.moveTo(width, 0);
                path.lineTo(width, height);
                path.lineTo(0, height);
            }
            float inner = radii[i];
            if (i > 0) {
                // Back along the inner arc, from the left edge to the top edge.
                path.arcTo(new RectF(-inner * width, -inner * height, inner * width, inner * height), 90, -90);
            } else {
                path.lineTo(0, 0);
            }
            path.close();
            paths[i] = path;
        }
    }
}
