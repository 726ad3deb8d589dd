/*
 * Marker interface that adds nothing to MediaItem; FileArtwork implements it.
 */
package app.media4;

import media.MediaItem;

public interface MediaArtwork extends MediaItem
{
}
