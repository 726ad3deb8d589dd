/*
 * Declares start, per-frame and zoom-change callbacks; ImageToVideoRecorder implements all three.
 */
package app.recorder2;

import android.graphics.SurfaceTexture;

/**
 * Callback of render onStart/onFrameAvailable
 */
public interface RenderCallback {

  void onZoom(float oldZoom, float newZoom);

  void onStart();

  void onFrameAvailable(SurfaceTexture surfaceTexture, long timeStampNs);
}
