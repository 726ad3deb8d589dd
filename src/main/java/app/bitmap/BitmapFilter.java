/*
 * Contract for a bitmap filter with an active flag and an apply step.
 */
package app.bitmap;

import android.graphics.Bitmap;

public interface BitmapFilter {

    boolean isActive();

    void applyBitmap(Bitmap image);
}
