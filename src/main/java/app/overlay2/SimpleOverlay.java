package app.overlay2;

import app.edit.EditParams;
import app.overlay.ToggleImageFilter;

public class SimpleOverlay extends ToggleImageFilter implements EditParams {

    private float scale;
    private float opacity;

    /**
     * Scale starts at 1 and opacity at 0. The start value maps to opacity and the end value to
     * scale.
     */
    public SimpleOverlay() {
        scale = 1;
    }

    @Override
    public int getEffectIndex() {
        return 0;
    }

    @Override
    public float getStartF() {
        return opacity;
    }

    @Override
    public void setStartF(float value) {
        opacity = value;
    }

    @Override
    public float getEndF() {
        return scale;
    }

    @Override
    public void setEndF(float value) {
        scale = value;
    }
}
