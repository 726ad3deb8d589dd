/*
 * Places four equal circles along the main diagonal, and reports the shape as rotated.
 */
package shape;

import android.graphics.Path;

public class Level4Shape9 extends BaseShape {

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Four circles of radius .14 along the main diagonal, .22 apart.
        paths = new Path[4];
        for (int i = 0; i < 4; i++) {
            // Centres fall at .17, .39, .61 and .83, symmetric about .5.
            float center = .17f + i * .22f;
            paths[i] = createCircle(center, center, .14f);
        }
    }

    @Override
    public boolean isRotated() {
        return true;
    }
}
