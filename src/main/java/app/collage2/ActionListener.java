package app.collage2;

import app.overlay4.Overlay;

/**
 * The clip panel's actions on one cell.
 */
public interface ActionListener {

    /** Rotates the cell left. */
    void refreshOverlay(Overlay overlay);

    /** Rotates the cell right. */
    void onOverlayEdited(Overlay overlay);

    /** Flips the cell horizontally. */
    void onOverlayRefreshed(Overlay overlay);

    /** Flips the cell vertically. */
    void onOverlayClicked(Overlay overlay);

    /** Resets the cell's transform. */
    void onOverlayCopied(Overlay overlay);
}
