package app.collage2;

/**
 * Told by the editor panels when a cell's clip settings change.
 */
public interface EditListener {

    /** Lengths changed: the shown duration is updated. */
    void onStateChanged();

    /** The cells' thumbnails are reloaded, at once or after a short pause. */
    void scheduleRefresh(boolean immediately);
}
