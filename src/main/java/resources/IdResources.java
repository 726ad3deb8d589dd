/*
 * Gives each capture-screen view id a camelCase constant, so code can refer to
 * IdResources.shutterButton and the like instead of the prefixed R.id names.
 */
package resources;

/**
 * View ids of the capture screen (layouts activity_camera and video_capture_controls).
 */
public abstract class IdResources {

    public static final int cameraContainer = R.id.camera_container;
    public static final int toolbar = R.id.camera_toolbar;
    public static final int shutterButton = R.id.camera_shutter_btn;
    public static final int progress = R.id.camera_progress;
    /**
     * From here on the targets carry the capture_ prefix rather than camera_, and a _btn suffix
     * becomes Button in the field name.
     */
    public static final int cancelButton = R.id.capture_cancel_btn;
    public static final int confirmButton = R.id.capture_confirm_btn;
    public static final int timerText = R.id.capture_timer_text;
    public static final int extraAction = R.id.capture_extra_action;
    public static final int extraOption = R.id.capture_extra_option;
    public static final int inactiveButton = R.id.capture_inactive_btn;
    public static final int inactiveToggle = R.id.capture_inactive_toggle;
}
