package badge;

import android.content.Context;

import com.google.android.material.badge.BadgeDrawable;

/**
 * A count badge (material BadgeDrawable) drawn over a view, such as Home's shop entry.
 */
public class ImageRequestBuilder {
    final BadgeDrawable badge;

    private ImageRequestBuilder(Context context) {
        badge = BadgeDrawable.create(context);
    }

    public static ImageRequestBuilder of(Context context) {
        return new ImageRequestBuilder(context);
    }

    /**
     * The number the badge shows.
     */
    public void setNumber(int count) {
        badge.setNumber(count);
    }

    /**
     * Whether the number is drawn; without it the badge is a plain dot.
     */
    public void setShowNumber(boolean showNumber) {
        if (!showNumber) {
            badge.clearNumber();
        }
    }

    public void setVisible(boolean visible) {
        badge.setVisible(visible);
    }
}
