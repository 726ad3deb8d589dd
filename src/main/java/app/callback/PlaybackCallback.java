/*
 * Declares two notifications: one for release and one for completion.
 */
package app.callback;

public interface PlaybackCallback {
    void onRelease();
    void onComplete();
}
