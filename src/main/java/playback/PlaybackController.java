package playback;

import app.camera.callback.CameraListener;

/**
 * The screen a slideshow preview plays for: it keeps the play clock and hears when the slide on
 * screen changes.
 */
public interface PlaybackController extends CameraListener {

    /** index of the slide now on screen, 0-based. */
    void onSlideChanged(int index);

    /** Time played since the start of the show, in ms. */
    long getElapsedMs();

    /** Part of the show played, 0 to 1. */
    float getProgressFraction();

    /** The preview took a new transition or filter. */
    default void onFiltersChanged() {
    }
}
