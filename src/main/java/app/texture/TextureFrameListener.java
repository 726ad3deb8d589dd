/*
 * Camera listener for a consumer of SurfaceTexture frames: attach a texture, receive frame
 * callbacks, report a timestamp, then stop and release.
 */
package app.texture;

import android.graphics.SurfaceTexture;

import app.camera.callback.CameraListener;

public interface TextureFrameListener extends CameraListener {

    void attachTexture(SurfaceTexture textureView);

    long getTimestamp();

    void release();

    void onFrameAvailable(SurfaceTexture textureView);

    void stop();

}
