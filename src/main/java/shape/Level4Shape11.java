package shape;

import android.graphics.Path;

public class Level4Shape11 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Four diamonds with half diagonal .25 around the centre; together they form one big
        // diamond and leave the corners empty.
        paths = new Path[4];
        float cx[] = { .25f, .5f, .75f, .5f };
        float cy[] = { .5f, .25f, .5f, .75f };
        for (int i = 0; i < 4; i++) {
            paths[i] = createPolygonPath(new float[] { cx[i] - .25f, cx[i], cx[i] + .25f, cx[i] },
                    new float[] { cy[i], cy[i] - .25f, cy[i], cy[i] + .25f });
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
