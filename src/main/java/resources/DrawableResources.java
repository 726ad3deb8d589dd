/*
 * Exposes three R.drawable values: the capture background and two shutter images, idle and
 * recording.
 */
package resources;

public abstract class DrawableResources {

    public static final int captureBackground = R.drawable.capture_background;
    public static final int shutterIdle = R.drawable.shutter_idle;
    public static final int shutterRecording = R.drawable.shutter_recording;
}
