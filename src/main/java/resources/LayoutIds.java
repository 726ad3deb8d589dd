/*
 * Exposes the video capture controls layout from R.layout as one constant.
 */
package resources;

public abstract class LayoutIds {

    public static final int videoCaptureControls = R.layout.video_capture_controls;
}
