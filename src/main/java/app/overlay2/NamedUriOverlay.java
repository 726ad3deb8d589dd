package app.overlay2;

import android.net.Uri;

import app.edit.EditParams;
import app.overlay.TaggedImageFilter;

public class NamedUriOverlay extends TaggedImageFilter implements EditParams {

    private float scale;
    private float opacity;

    /**
     * Passes type 0 and the tag t to the base filter. The start value holds opacity, which starts
     * at 0. The end value holds scale, which starts at 1.
     */
    public NamedUriOverlay(Uri data, String t) {
        super(data, 0, t);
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
