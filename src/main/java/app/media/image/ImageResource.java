/*
 * Extends MediaItem with an integer resource id getter.
 */
package app.media.image;

import media.MediaItem;

public interface ImageResource extends MediaItem {

    int getResourceId();

}
