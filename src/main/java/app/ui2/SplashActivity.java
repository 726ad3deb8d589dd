/*
 * Leaves the splash screen only once capture permissions are granted. When the splash is ready, it
 * launches the target activity if the permissions are granted and otherwise requests them. The
 * permission result re-enters that same check.
 */
package app.ui2;

import app.photopreview.SplashScreenBaseActivity;

import app.media2.PermissionHelper;

import logging.Logger;

abstract public class SplashActivity extends SplashScreenBaseActivity {

    @Override
    protected void onSplashReady() {
        if (PermissionHelper.isCapturePermissionsGranted(this)) {
            launchTargetActivity();
        } else {
            PermissionHelper.requestCapturePermissions(SplashActivity.this, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (PermissionHelper.isCapturePermissionsGranted(this)) {
            onSplashReady();
        } else {
            Logger.debug("SplashScreen", "onRequestPermissionsResult()  isCapturePermissionsGranted not granted.");
            // A denied result is only logged and passed to the superclass, and no new request is
            // made here.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
