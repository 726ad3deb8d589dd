/*
 * Exposes the capture screen's accent colour from R.color as one constant.
 */
package resources;

public abstract class ColorResources {

    public static final int captureAccent = R.color.capture_accent;
}
