/*
 * Base camera screen that keeps the display awake, tracks device orientation and passes lifecycle
 * and back-press events to a capture controller chosen by the subclass. onCreate runs in a fixed
 * order: screen flag, content view, orientation listener, permission check, then controller
 * selection and the controller's onCreate.
 */
package camera2;

import android.os.Bundle;
import android.view.OrientationEventListener;

import common.BaseActivity;

import controller.BackPressHandler;
import controller.CaptureController;

import logging.Logger;

public abstract class BaseCameraActivity extends BaseActivity {
    protected CaptureController captureController;
    /** The controller that gets the lifecycle and back presses; set by selectCaptureController. */
    protected CaptureController currentController;
    private OrientationEventListener orientationListener;
    /**
     * Last value reported by the orientation listener, in degrees or
     * OrientationEventListener.ORIENTATION_UNKNOWN; 0 until the first report.
     */
    private int orientation;

    static void setOrientation(BaseCameraActivity activity, int value) {
        activity.orientation = value;
    }

    public int getOrientation() {
        return this.orientation;
    }

    @Override
    public void onBackPressed() {
        // The controller also handles back presses. A true return lets the default back behaviour
        // run, and false means the controller consumed the press. With no controller, the default
        // always runs.
        BackPressHandler backPressHandler = this.currentController;
        if (backPressHandler != null) {
            if (backPressHandler.handleBackPress()) {
                super.onBackPressed();
                return;
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepScreenOn();
        setupContentView();
        // The listener is created here but is only enabled in onResume, so no orientation values
        // arrive before the activity resumes.
        this.orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                BaseCameraActivity.setOrientation(BaseCameraActivity.this, orientation);
            }
        };
        // Without camera and microphone access there is nothing to record.
        if (!hasPermissions()) {
            finish();
            return;
        }
        selectCaptureController();
        // selectCaptureController must leave currentController non-null, because this call has no
        // null check, unlike the calls in onPause and onResume.
        currentController.onCreate();
    }

    protected abstract void selectCaptureController();

    protected abstract void setupContentView();

    protected abstract boolean hasPermissions();

    protected void keepScreenOn() {
        // Keep the screen on
        getWindow().addFlags(128);
    }

    @Override
    public void onPause() {
        Logger.debug("BaseCameraActivity", "onPause Start");
        this.orientationListener.disable();
        if (currentController != null) {
            currentController.onPause();
        }
        super.onPause();
        Logger.debug("BaseCameraActivity", "onPause End");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("BaseCameraActivity", "onResume Start");
        this.orientationListener.enable();
        if (currentController != null) {
            currentController.onResume();
        }
        Logger.debug("BaseCameraActivity", "onResume End");
    }
}
