/*
 * Camera overlay that fills its area and may rotate but not pan or zoom; its shader starts from
 * the camera fragment template.
 */
package app.gl;

import app.base.Prefs;

public class FilterOverlay extends GlImageOverlay {
    public FilterOverlay() {
        this.fillMode = true;
        this.panEnabled = false;
        this.rotatable = true;
        this.zoomEnabled = false;
    }

    @Override
    protected String getFragmentTemplate() {
        // Camera id 0 gets SAMPLER_MAIN; every other id gets SAMPLER_ALT.
        String fragment = ShaderParts.CAMERA_FRAGMENT_TEMPLATE;
        // The sampler placeholder is filled depending on the active camera.
        return Prefs.peekInstance().getCameraId() == 0? fragment.replace(ShaderParts.SAMPLER_TOKEN, ShaderParts.SAMPLER_MAIN):fragment.replace(ShaderParts.SAMPLER_TOKEN, ShaderParts.SAMPLER_ALT);
    }
}
