package app.media4;

import app.media.MediaItem;

/**
 * Marker type for artwork items. It adds no members to MediaItem.
 */
public interface MediaArtwork extends MediaItem
{
}
