/*
 * Renders one still image into a video-only clip in the given cache file. The constructor derives
 * the output size from the image and presets audio as ready. prepare runs a VideoEncoder and a
 * PhotoDecoder on two new threads and waits on a shared latch, failing if either task failed. As a
 * RenderCallback, it sets up GL and the image overlay in onStart and redraws the image in
 * onFrameAvailable.
 */
package app.recorder2;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Pair;

import app.audio4.PhotoDecoder;
import app.audio4.VideoEncoder;
import app.gl.GlImageOverlay;
import app.media2.BitmapIO;
import app.media3.VideoQuality;
import gl.GlUtil;
import logging.Logger;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Turn still image into video clip
 */
public class ImageToVideoRecorder extends BaseRecorder implements RenderCallback {

  private final Uri sourceUri;

  private PhotoDecoder muxTask;

  private VideoEncoder encodeTask;

  private GlImageOverlay renderer;

  private final int videoWidth;
  private final int videoHeight;
  private final int maxDuration;

  public ImageToVideoRecorder(Uri sourceUri, File cacheFile, int maxDuration) {
    this.sourceUri = sourceUri;

    // With audio preset as ready, the video track's addTrack starts the muxer alone instead of
    // waiting for an audio call.
    setAudioEncoderReady(true);

    Point box = BitmapIO.getImageSize(sourceUri);
    Pair<Integer,Integer> size = computeOutputSize(box.x, box.y);
    // 需確保 videoWidth/videoHeight 等於實際編碼器輸出尺寸
    videoWidth = size.first;
    videoHeight = size.second;
    setSize(videoWidth, videoHeight);

    // -------- 影片(video)輸出設定 ---------
    setOutputUri(Uri.fromFile(cacheFile));
    this.maxDuration = maxDuration;
    Logger.debug("Recorder", "pVideoWidth:" + videoWidth + " pVideoHeight:" + videoHeight);
  }

  /**
   * For example, 4000x3000 gives a width of 1080/16*16 = 1072 and a height of 3000*1072/4000 =
   * 804, rounded down to 800. Equal sides take the else branch, and a short side that scales below
   * 16 becomes 0: 2000x20 gives 10, then 0.
   */
  private Pair computeOutputSize(int w0, int h0) {
    int maxDim = 1080;
    int videoWidth;
    int videoHeight;
    // Longer side capped at maxDim, both sides rounded down to a multiple of 16
    if (w0 > h0) {
      videoWidth = Math.min(w0, maxDim) / 16 * 16;
      videoHeight = h0 * videoWidth / w0 / 16 * 16;
    } else {
      videoHeight = Math.min(h0, maxDim) / 16 * 16;
      videoWidth = w0 * videoHeight / h0 / 16 * 16;
    }
    return new Pair<>(videoWidth, videoHeight);
  }

  public int getMaxDuration() {
    return maxDuration;
  }

  @Override
  public void onStart() {
    GlUtil.init();
    renderer = new GlImageOverlay(sourceUri, 0);
    renderer.reapplyFilters();
    renderer.onSizeChanged(videoWidth, videoHeight);
    renderer.setViewSize(videoWidth, videoHeight);
  }

  @Override
  public void onFrameAvailable(SurfaceTexture surfaceTexture, long timeStampNs) {
    // The surface texture and timestamp are ignored; every frame redraws the same image over the
    // full output size.
    GLES20.glViewport(0, 0, videoWidth, videoHeight);
    renderer.drawContent();
  }

  @Override
  public void onZoom(float oldZoom, float newZoom) {
  }

  @Override
  public void dumpLog() {
    super.dumpLog();
    if (encodeTask != null) {
      encodeTask.flushLog();
    }

    if (muxTask != null) {
      muxTask.flushLog();
    }

  }

  @Override
  public void prepare() throws IOException, InterruptedException, TimeoutException {
    super.prepare();

    // 同步，保證退出同步
    AtomicBoolean syncStopped = new AtomicBoolean(false);
    // One count for each task; await below has no timeout, so it returns only after both tasks
    // count down.
    CountDownLatch countDownLatch = new CountDownLatch(2);

    encodeTask = new VideoEncoder(this, countDownLatch,
        syncStopped, VideoQuality.BALANCED);
    encodeTask.setIFrameInterval(0);
    muxTask = new PhotoDecoder(this, countDownLatch, encodeTask, this, syncStopped);

    // 開啟編碼、測試線程
    new Thread(encodeTask).start();
    new Thread(muxTask).start();

    // 等待所有線程釋放完成 - isSucceeded 確認沒有其他異常
    countDownLatch.await();
    if (muxTask.isSucceeded() && encodeTask.isSucceeded()) {
      Logger.debug("Recorder", "P2VRecorder startRecord() success.");
    } else {
      // The failure is thrown as a checked Exception through sneakyThrow, although prepare does
      // not declare that type.
      throw sneakyThrow(new Exception("Video or audio process failed."));
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, and the erased cast rethrows the
    // original object; the return type only lets callers write throw.
    throw (T) thrown;
  }
}
