/*
 * A toggle image filter that also stores start and end values for the edit parameters interface
 * and reports effect index 0.
 */
package app.overlay2;

import app.edit.EditParams;
import app.overlay.ToggleImageFilter;

public class SimpleOverlay extends ToggleImageFilter implements EditParams {

    private float endF;
    private float startF;

    /**
     * The start value, startF, starts at 0 and the end value, endF,
     * at 1.
     */
    public SimpleOverlay() {
        endF = 1;
    }

    @Override
    public int getEffectIndex() {
        return 0;
    }

    @Override
    public float getStartF() {
        return startF;
    }

    @Override
    public void setStartF(float value) {
        // Stored as given, with no range check, so start may be set above end.
        startF = value;
    }

    @Override
    public float getEndF() {
        return endF;
    }

    @Override
    public void setEndF(float value) {
        endF = value;
    }
}
