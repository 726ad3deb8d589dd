package app.media.image;

import resource.MediaItem;

public interface ImageResource extends MediaItem {

    /**
     * BitmapImageResource leaves this id at 0 when it is built from a path.
     */
    int getResourceId();

}
