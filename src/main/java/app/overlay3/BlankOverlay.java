package app.overlay3;

import app.overlay.BorderFilter;

public class BlankOverlay extends BorderFilter {

    public BlankOverlay() {
        // Every instance starts in border mode -1, set at construction.
        this.setBorderMode(-1);
    }
}
