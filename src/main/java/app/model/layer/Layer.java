/*
 * A media item that also reports an integer index through getIndex.
 */
package app.model.layer;

import media.MediaItem;

public interface Layer extends MediaItem {
    int getIndex();
}
