package app.view;

/**
 * Listener of the photo editor's view, handed to the editor helpers when they are created and
 * passed on to their tool helpers (null when the host gives none).
 */
public interface ViewListener {
}
