package camera2;

import android.os.Bundle;
import android.view.OrientationEventListener;

import common.BaseActivity;

import capture.BackPressHandler;
import capture.CaptureController;

import logging.Logger;

public abstract class BaseCameraActivity extends BaseActivity {
    protected CaptureController controller;
    private OrientationEventListener orientationListener;
    /**
     * Last angle reported by the listener, or ORIENTATION_UNKNOWN; stays 0 until the first report
     * arrives.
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
        // With a controller, default back handling runs only if handleBackPress() returns true;
        // false consumes the press. Without one, the default always runs.
        BackPressHandler backPressHandler = this.controller;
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
        // Keep the screen on
        getWindow().addFlags(128);
        // Enabled only between onResume and onPause, so orientation is tracked only while resumed;
        // both methods dereference this field and need onCreate to have set it.
        this.orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                BaseCameraActivity.setOrientation(BaseCameraActivity.this, orientation);
            }
        };
    }

    @Override
    public void onPause() {
        Logger.debug("BaseCameraActivity", "onPause Start");
        this.orientationListener.disable();
        super.onPause();
        Logger.debug("BaseCameraActivity", "onPause End");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("BaseCameraActivity", "onResume Start");
        this.orientationListener.enable();
        Logger.debug("BaseCameraActivity", "onResume End");
    }
}
