/*
 * Media item for a background, with mode flags and an optional Uri.
 */
package app.background;

import android.net.Uri;

import media.MediaItem;

public interface BackgroundModel extends MediaItem {
    boolean isUriMode();
    boolean isEnabled();
    boolean isGradientUri();

    Uri getUri();
}
