/*
 * Media item that also exposes a scale factor for a resolution.
 */
package app.resolution;

import media.MediaItem;

public interface ResolutionInfo extends MediaItem {
    float getScale();
}
