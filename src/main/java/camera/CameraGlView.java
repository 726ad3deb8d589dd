/*
 * Renders the camera's external OES texture and then a rotated shader overlay on the GL thread,
 * and drives a VideoRecorder from the same frames. Each onDrawFrame draws through onFinished and
 * then passes the SurfaceTexture timestamp to the recorder. processFrameAsync and stopRecordAsync
 * queue recording start and stop onto the GL thread with queueEvent. The lock object makes the
 * per-frame onProgress call and the queued prepare or stop calls run one at a time. Recorder
 * status changes come back through onStatusChanged and are passed on to the camera listener.
 */
package camera;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.camera.callback.CameraListener;
import glview.BaseGlSurfaceView;
import logging.Logger;
import app.overlay2.ShaderOverlay;
import app.recorder.VideoRecorder;
import app.recorder2.BaseRecorder;

public class CameraGlView extends BaseGlSurfaceView implements BaseRecorder.StatusListener {

    /**
     * Held around every recorder call made from drawing, processFrame and stopRecord, so those
     * calls never overlap.
     */
    private final Object lock = new Object();

    protected BaseRecorder recorder;

    public CameraGlView(Context context, CameraListener cameraListener, StringBuilder pipeline) {
        super(context, cameraListener, pipeline);
        recorder = new VideoRecorder();
        recorder.setStatusListener(this);
    }

    @Override
    protected void onInit() {
        overlayFilter = new ShaderOverlay();
        overlayFilter.reapplyFilters();
        super.onInit();
        // White (0xFFFFFF) behind the camera image: the colour glClear leaves in onFinished.
        GLES20.glClearColor(1f, 1f, 1f, 0f);
    }

    @Override
    protected void onDrawFrame() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        onFinished();
        synchronized (lock) {
            // Runs after the frame is drawn, so the recorder sees this frame's SurfaceTexture
            // timestamp, which is in nanoseconds.
            recorder.onProgress(surfaceTexture.getTimestamp());
        }
    }

    public void processFrameAsync(final Uri uri) {
        // Moves the prepare onto the GL thread, the same thread that calls onProgress during
        // drawing.
        queueEvent(() -> processFrame(uri));
    }

    public void stopRecordAsync() {
        queueEvent(this::stopRecord);
    }

    @Override
    public void onStatusChanged(int status) {
        Logger.debug("CameraGLSV", "onStatusChange() status:" + status);
        listener.onRecordChange(status);
    }

    private void processFrame(Uri uri) {
        Logger.debug("CameraGLSV", "process Start");

        synchronized (lock) {
            // Requests arriving in any other state are ignored, so a second start during a
            // recording does nothing.
            if (recorder.isIdle() || recorder.isFinished()) {
                int width = getWidth();
                int height = getHeight();

                // Align the recording size to multiples of 16
                width = (width / 16) * 16;
                // Example: 1080x1920 becomes 1072x1920, because 1080/16 truncates to 67 and 67*16
                // = 1072.
                height = (height / 16) * 16;

                recorder.setOutputUri(uri);
                recorder.setSize(width, height);
                try {
                    recorder.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    recorder.dumpLog();
                    handleError(e);
                    // After logging and handling the error, the listener receives status 3 through
                    // the same path as statuses reported by the recorder.
                    onStatusChanged(3);
                }
            }
        }
        Logger.debug("CameraGLSV", "process End");
    }

    private void stopRecord() {
        Logger.debug("CameraGLSV", "stopRecord Start");

        synchronized (lock) {
            recorder.stop();
        }
        Logger.debug("CameraGLSV", "stopRecord End");
    }

    @Override
    public void onFinished() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Draw texture
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        cameraFilter.drawContent();
        overlayFilter.setRadians(radians);
        overlayFilter.drawContent();
    }


    @Override
    public void onPause() {
        // A running recording is stopped before pausing; the stop is queued on the GL thread
        // rather than run here.
        if (recorder.isRecording()) {
            stopRecordAsync();
        }
        super.onPause();
    }
}
