/*
 * Adds nothing to VideoCaptureController: its one constructor passes the camera activity straight
 * to the parent.
 */
package app.capture.impl;

import app.capture.VideoCaptureController;
import camera2.BaseCameraActivity;

/** Chosen by PREF_SEG_CAPTURE; records like CameraCaptureController. */
public class SegmentCaptureController extends VideoCaptureController {

    public SegmentCaptureController(BaseCameraActivity activity) {
        super(activity);
    }
}
