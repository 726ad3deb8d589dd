/*
 * Declares the callbacks a camera view uses to report recording state, GL surface creation, busy
 * periods, segment changes, resets, preview bitmaps and full-size requests to its host.
 */
package app.camera.callback;

import android.graphics.Bitmap;

import app.gl.ImageTransformBase;

public interface CameraListener {

    /**
     * Implementers must supply every method except onRecordChange, which does nothing by default.
     */
    void onRecordingChanged(boolean isActive);

    /** Recording status from the camera view: 2 started, 3 failed, 4 finished. */
    default void onRecordChange(int status) {
    }

    void onGlSurfaceCreated();

    void onBusyFinished();

    void onSegmentAdded(ImageTransformBase segment);

    void onSegmentRemoved(ImageTransformBase segment);

    void onSegmentUpdated(ImageTransformBase segment);

    void onReset();

    void onBusyStarted();

    void onPreviewFrame(Bitmap bitmap);

    void onFullSizeRequest(int fullSizeRequest);

}
