/*
 * Collects one video and one audio track into a MediaMuxer output. prepare creates the muxer, and
 * addTrack is then called once for each kind. The muxer starts only after both kinds are marked
 * ready; writeSampleData then forwards samples, and stop or stopMuxer releases everything. Unless
 * the other kind is already marked ready, the first addTrack caller blocks in startMuxerIfReady
 * until it arrives. The is* methods read status as 0 idle, 1 preparing, 2 recording and 4
 * finished.
 */
package app.recorder2;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import app.audio.MuxerFactory;
import app.media3.AudioTrackInfo;
import crashlog.CrashReporter;
import logging.Logger;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * <ul>
 *   <li>complete audio-video encode</li>
 *   <li>{@link #addTrack(boolean, MediaFormat)}</li>
 *   <li>{@link #writeSampleData(int, ByteBuffer, MediaCodec.BufferInfo)}</li>
 * </ul>
 */
public abstract class BaseRecorder {

  /**
   * Starts at 0; prepare sets 1 directly, without notifying, and startMuxerIfReady sets 2 through
   * setStatus.
   */
  private int status;

  private AudioTrackInfo encoderConfig;

  protected StatusListener statusListener;

  private Uri outputUri;

  private int width;
  private int height;
  private float zoom;

  private MediaMuxer muxer;
  /**
   * Set only after muxer.start(); writeSampleData drops samples while it is false, and addTrack
   * refuses tracks once it is true.
   */
  private boolean muxerStarted;
  /**
   * addTrack marks these even when a null format added no track, and setAudioEncoderReady can
   * preset the audio flag; releaseMuxer clears both.
   */
  private boolean audioEncoderReady;
  private boolean videoEncoderReady;
  private List segments;

  protected StringBuffer log;

  public BaseRecorder() {
    status = 0;
    // The log starts as "Recorder:" and gathers markers from the muxer steps until dumpLog sends
    // it to CrashReporter.
    log = new StringBuffer();
    log.append("Recorder").append(":");
  }

  protected void setStatus(int status) {
    // The listener hears a status only when it differs from the current one and a listener is set;
    // the field is stored in every case.
    if (statusListener != null && this.status != status) {
      Logger.debug("Recorder", "setStatus() status:" + status);
      statusListener.onStatusChanged(status);
    }
    this.status = status;
  }

  protected synchronized void releaseMuxer() {
    Logger.debug("Recorder", "stopMuxer() muxerStarted:" + muxerStarted);
    log.append(" stopMuxer():").append(muxerStarted);
    audioEncoderReady = false;
    videoEncoderReady = false;
    // Also runs when the muxer was created but never started, so prepare followed by stop still
    // releases it.
    if (muxerStarted || muxer != null) {
      muxerStarted = false;
      Logger.debug("Recorder", "releaseMuxer Starts.");
      if (muxer != null) {
        try {
          muxer.release();
          try {
            // An interrupt during the 100 ms pause ends it early and keeps the thread's interrupt
            // flag set.
            Thread.sleep(100);
          } catch (InterruptedException e) {
            Logger.debug("Recorder","Sleep was interrupted, continuing with normal execution");
            Thread.currentThread().interrupt(); // 重新保留中断标志
          }
        } catch (Exception e) {
          e.printStackTrace();
          log.append(e.getMessage());
        }
        // Cleared even if release threw, so a second call skips this whole block.
        muxer = null;
      }
      Logger.debug("Recorder", "releaseMuxer Ends.");
    }
  }

  public void stopMuxer() {
    releaseMuxer();
  }

  /** Add frame data by MediaMuxer. */
  public void writeSampleData(int trackIndex, ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
    // Samples that arrive before both tracks are added are logged and dropped, not queued.
    if (muxerStarted) {
      muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
    } else {
      Logger.error("Recorder", "muxerNotStarted");
    }
  }

  public void onProgress(long millis) {
  }

  /**
   * Ends the recording: stops and releases the muxer, which finishes the output file. Callers run
   * it after prepare has returned.
   */
  public void stop() {
    releaseMuxer();
  }

  /**
   * Config record output file.
   */
  public void prepare() throws IOException, InterruptedException, TimeoutException {
    Logger.debug("Recorder", "process()");

    // 開啟混合器
    muxer = MuxerFactory.createMuxer(outputUri);
    // The muxer is created here but started only once both track kinds are ready.
    muxerStarted = false;

    // Set directly, without notifying the listener
    status = 1;
  }

  private synchronized void startMuxerIfReady() {
    Logger.debug("Recorder", "startMuxer() audioEncoderReady:" + audioEncoderReady + " videoEncoderReady:" + videoEncoderReady);
    log.append(" audioEncoderReady:").append(audioEncoderReady);
    log.append(" videoEncoderReady:").append(videoEncoderReady);
    // The caller that completes the pair takes this branch: it starts the muxer and wakes the
    // waiting caller.
    if (audioEncoderReady && videoEncoderReady) {
      if (!muxerStarted) {
        muxer.start();
        muxerStarted = true;
        setStatus(2);
        Logger.debug("Recorder", "muxer started.");
        notifyAll();
      }
    } else {
      // Each wait is 200 ms, so the exception comes on the 31st wait, about 6.2 s in. An
      // interrupted wait keeps the interrupt flag and throws the same exception at once.
      int count = 0;
      // wait releases the monitor, so the other track's call into this synchronized method can run
      // and call notifyAll.
      while (!audioEncoderReady || !videoEncoderReady) {
        try {
          wait(200);
          count++;
          if (count > 30) {
            Logger.error("Recorder", "muxerNotStarted");
            log.append(" muxerNotStarted");
            throw new RuntimeException("muxerNotStarted");
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
          log.append(e.getMessage());
          Thread.currentThread().interrupt();
          throw new RuntimeException("muxerNotStarted", e);
        }
      }
    }
  }

  public void setAudioEncoderReady(boolean audioEncoderReady) {
    this.audioEncoderReady = audioEncoderReady;
  }

  /**
   * Add track and start muxer.
   */
  public int addTrack(boolean isVideo, MediaFormat trackFormat) {
    Logger.debug("Recorder", "startMuxer() isVideo:" + isVideo + " mediaFormat:" + trackFormat);
    // Only the first call for each kind adds a track; a repeat for the same kind, or any call
    // after the muxer started, returns -1. A null format still marks its kind ready and returns
    // -1.
    if (!muxerStarted) {
      if (isVideo) {
        if (!videoEncoderReady) {
          int trackIndex = -1;
          if (trackFormat != null) {
            trackIndex = muxer.addTrack(trackFormat);
          }
          Logger.debug("Recorder", "Video track added:" + trackIndex);
          videoEncoderReady = true;
          // Blocks here until the other kind is ready, then returns the index to use with
          // writeSampleData.
          startMuxerIfReady();
          return trackIndex;
        }
      } else {
        if (!audioEncoderReady) {
          int trackIndex = -1;
          if (trackFormat != null) {
            trackIndex = muxer.addTrack(trackFormat);
          }
          Logger.debug("Recorder", "Audio track added:" + trackIndex);
          audioEncoderReady = true;
          startMuxerIfReady();
          return trackIndex;
        }
      }
    } else {
      Logger.error("Recorder", "muxerStarted");
      log.append(" muxerStarted");
      return -1;
    }
    return -1;
  }

  public AudioTrackInfo getEncoderConfig() {
    return encoderConfig;
  }

  public Uri getOutputUri() {
    return outputUri;
  }

  public int getHeight() {
    return height;
  }

  public List getSegments() {
    return segments;
  }

  public float getZoom() {
    return zoom;
  }

  public int getWidth() {
    return width;
  }

  public boolean isFinished() {
    return status == 4;
  }

  public boolean isIdle() {
    return status == 0;
  }

  public boolean isRecording() {
    return status == 2;
  }

  public boolean isPreparing() {
    return status == 1;
  }

  public void dumpLog() {
    CrashReporter.log(log.toString());
  }

  public void setEncoderConfig(AudioTrackInfo encoderConfig) {
    this.encoderConfig = encoderConfig;
  }

  public void setStatusListener(StatusListener statusListener) {
    this.statusListener = statusListener;
  }

  public void setOutputUri(Uri outputUri) {
    this.outputUri = outputUri;
  }

  public void setSegments(List segments) {
    this.segments = segments;
  }

  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public void setZoom(float zoom) {
    this.zoom = zoom;
  }

  public interface StatusListener {
    void onStatusChanged(int status);

    void onFinished();
  }
}
