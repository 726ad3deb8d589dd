package app.overlay3;

import app.overlay.BorderFilter;

public class BlankOverlay extends BorderFilter {

    public BlankOverlay() {
        // Every instance starts with border width -1; at construction the content size is 0, so
        // the border uniforms become -Infinity and every fragment is discarded.
        this.setBorderWidth(-1);
    }
}
