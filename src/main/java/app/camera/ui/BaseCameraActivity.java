/*
 * Sets up a camera screen on top of camera2.BaseCameraActivity. It picks a capture controller from
 * a stored preference, sets the layout, checks capture permissions and keeps the screen on.
 * Subclasses can override the two factory methods to change which controller types are built.
 */
package app.camera.ui;

import android.os.Bundle;

import app.base.Prefs;
import app.camera.res.LayoutIds;
import app.capture.VideoCaptureController;
import app.capture.impl.CameraCaptureController;
import app.capture.impl.SegmentCaptureController;
import logging.Logger;
import app.media2.PermissionHelper;

public abstract class BaseCameraActivity extends camera2.BaseCameraActivity {
    @Override
    protected void selectCaptureController() {
        Prefs mPrefs = Prefs.peekInstance();
        // The default is false, so the plain camera controller is used until the preference is
        // set.
        boolean isSegCapture = mPrefs.getBoolean("PREF_SEG_CAPTURE", false);
        Logger.debug("BaseCameraActivity", "isSegCapture:" + isSegCapture);

        if (isSegCapture) {
            captureController = createSegmentController();
        } else {
            captureController = createCameraController();
        }
        // After selection, both fields refer to the same controller object.
        currentController = captureController;
    }

    @Override
    protected void setupContentView() {
        setContentView(LayoutIds.cameraActivity);
    }

    @Override
    protected boolean hasPermissions() {
        return PermissionHelper.isCapturePermissionsGranted(this);
    }

    @Override
    protected void keepScreenOn() {
        PermissionHelper.setKeepScreenOn(this, true);
    }

    /**
     * These factories are the override points; selectCaptureController calls exactly one of them.
     */
    protected VideoCaptureController createCameraController() {
        return new CameraCaptureController(this);
    }

    protected VideoCaptureController createSegmentController() {
        return new SegmentCaptureController(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
