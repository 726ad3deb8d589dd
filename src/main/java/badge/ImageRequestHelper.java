package badge;

import android.view.View;

import com.google.android.material.badge.BadgeUtils;

/**
 * Attaches a badge to a view's overlay and takes it off again.
 */
public abstract class ImageRequestHelper {

    public static void attach(ImageRequestBuilder builder, View view) {
        BadgeUtils.attachBadgeDrawable(builder.badge, view);
    }

    public static void detach(ImageRequestBuilder builder, View view) {
        BadgeUtils.detachBadgeDrawable(builder.badge, view);
    }
}
