package app.capture.impl;

import app.capture.VideoCaptureController;
import camera2.BaseCameraActivity;

/** Records one clip from the camera view. */
public class CameraCaptureController extends VideoCaptureController {

    public CameraCaptureController(BaseCameraActivity activity) {
        super(activity);
    }
}
