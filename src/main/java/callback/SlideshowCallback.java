package callback;

import playback.PlaybackController;

/**
 * The slideshow screen as its preview and panels call it.
 */
public interface SlideshowCallback extends PlaybackController {

    /** Hands the preview the transition of the coming slide. */
    void updateOperation();
}
