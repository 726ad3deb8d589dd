/*
 * Places four handle images at the midpoints of the top, right, bottom and left edges of a
 * normalized rectangle, centring each on its point. When there is nothing to show, it parks them
 * off screen at x = -3000. The active flag is only stored: hide clears it and setActive sets it,
 * while arrange and reset neither read nor change it.
 */
package app.layout;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import app.photopreview.ViewIds;

public class ThumbnailArranger
{
    /**
     * Slots 0 to 3 hold the top, right, bottom and left handles, and arrange places them in that
     * order.
     */
    private ImageView images[] = new ImageView[4];
    private int halfSize;
    private boolean active;

    public ThumbnailArranger(View root)
    {
        images[0] = (ImageView) root.findViewById(ViewIds.handleTop);
        images[1] = (ImageView) root.findViewById(ViewIds.handleRight);
        images[2] = (ImageView) root.findViewById(ViewIds.handleBottom);
        images[3] = (ImageView) root.findViewById(ViewIds.handleLeft);
    }

    public void hide()
    {
        active = false;

        // Moving the images far to the left takes them off screen
        images[0].setX(-3000);
        images[1].setX(-3000);
        images[2].setX(-3000);
        images[3].setX(-3000);
    }

    public void reset()
    {
        images[0].setVisibility(View.VISIBLE);
        images[1].setVisibility(View.VISIBLE);
        images[2].setVisibility(View.VISIBLE);
        images[3].setVisibility(View.VISIBLE);

        images[0].setX(-3000);
        images[1].setX(-3000);
        images[2].setX(-3000);
        images[3].setX(-3000);
    }

    public boolean getActive()
    {
        return active;
    }

    // rect holds normalized values: right and bottom are the width and height, top is measured from the bottom
    public void arrange(RectF rect, int width, int height, int leftPadding)
    {
        if (rect != null)
        {
            // Taken lazily from the first handle's height and cached; before layout the height is
            // 0, so it is retried on the next call.
            if (halfSize == 0)
            {
                halfSize = images[0].getHeight() / 2;
            }

            float halfWidth = rect.right / 2.0f;
            float halfHeight = rect.bottom / 2.0f;
            // Example: left 0.2, right 0.4, top 0.1 and bottom 0.5 in a 1000 by 800 view with
            // halfSize 20 put handle 0 at (380, 700), handle 1 at (580, 500), handle 2 at (380,
            // 300) and handle 3 at (180, 500), before leftPadding is added to x.
            float filledHeight = 1 - rect.top;

            int left, top;

            left = (int) ((rect.left + halfWidth) * width) - halfSize;
            top = (int) (filledHeight * height) - halfSize;

            images[0].setX(left + leftPadding);
            images[0].setY(top);

            left = (int) ((rect.left + rect.right) * width) - halfSize;
            top = (int) ((filledHeight - halfHeight) * height) - halfSize;

            images[1].setX(left + leftPadding);
            images[1].setY(top);

            left = (int) ((rect.left + halfWidth) * width) - halfSize;
            top = (int) ((filledHeight - rect.bottom) * height) - halfSize;

            images[2].setX(left + leftPadding);
            images[2].setY(top);

            left = (int) (rect.left * width) - halfSize;
            top = (int) ((filledHeight - halfHeight) * height) - halfSize;

            images[3].setX(left + leftPadding);
            images[3].setY(top);
        }
        else
        {
            images[0].setX(-3000);
            images[1].setX(-3000);
            images[2].setX(-3000);
            images[3].setX(-3000);
        }
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }
}
