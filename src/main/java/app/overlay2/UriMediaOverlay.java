/*
 * A media overlay built from a URI that records once, at construction, whether the URI text ends
 * in ".gif" and whether such a URI also contains "/gify". It also stores start and end values for
 * the edit parameters interface.
 */
package app.overlay2;

import android.net.Uri;

import app.edit.EditParams;
import app.overlay.AlphaRotateFilter;

public class UriMediaOverlay extends AlphaRotateFilter implements EditParams {

    private float endF;
    private float startF;
    private final boolean gif;
    private final boolean gify;

    public UriMediaOverlay(Uri data, int type) {
        super(data, type);
        if (data != null) {
            String s = data.toString();
            // endsWith is case sensitive, so text ending in ".GIF" gives false; text ending in
            // "/gify/a.gif" makes both flags true.
            gif = s.endsWith(".gif");
            gify = gif && s.contains("/gify");
        } else {
            // A null URI leaves both flags false.
            gif = false;
            gify = false;
        }
        endF = 1;
    }

    @Override
    public int getEffectIndex() {
        return 0;
    }

    /**
     * The start value, startF, starts at 0. The end value, endF, which getEndF returns,
     * starts at 1.
     */
    @Override
    public float getStartF() {
        return startF;
    }

    @Override
    public void setStartF(float value) {
        startF = value;
    }

    public boolean isGif() {
        return gif;
    }
    public boolean isGify() {
        return gify;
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
