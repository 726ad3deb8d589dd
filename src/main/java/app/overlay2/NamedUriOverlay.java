package app.overlay2;

import android.net.Uri;

import app.edit.EditParams;
import app.overlay.TaggedImageFilter;

public class NamedUriOverlay extends TaggedImageFilter implements EditParams {

    private float endF;
    private float startF;

    /**
     * Passes type 0 and the tag t to the base filter. The start value, startF, starts at 0.
     * The end value, endF, starts at 1.
     */
    public NamedUriOverlay(Uri data, String t) {
        super(data, 0, t);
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
