/*
 * Records with audio by running an AudioProcessor, a MultiDecoder and a VideoEncoder on the
 * supplied executor. All three share one latch, and only the decoder and encoder share the stop
 * flag. prepare blocks until all three count down and fails if any reports not succeeded. The
 * context and RenderCallback go only to the MultiDecoder.
 */
package app.recorder2;

import android.content.Context;

import app.audio4.AudioProcessor;
import app.audio4.MultiDecoder;
import app.audio4.VideoEncoder;
import app.media3.VideoQuality;
import logging.Logger;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Threaded video recorder.
 */
public class ThreadedVideoRecorder extends BaseRecorder {

  private final ExecutorService executor;

  private final RenderCallback frameListener;
  private final Context context;

  private final VideoQuality quality;

  private MultiDecoder muxTask;
  private VideoEncoder encodeTask;
  private AudioProcessor audioTask;

  public ThreadedVideoRecorder(Context context, RenderCallback frameListener,
                               ExecutorService executor, VideoQuality quality) {
    this.frameListener = frameListener;
    this.context = context;
    this.executor = executor;
    this.quality = quality;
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

    if (audioTask != null) {
      audioTask.flushLog();
    }

  }

  @Override
  public void prepare() throws IOException, InterruptedException, TimeoutException {
    super.prepare();
    // 同步，保證退出同步
    AtomicBoolean syncStopped = new AtomicBoolean(false);
    // The await below has no timeout, so a task that never counts down blocks prepare
    // indefinitely.
    CountDownLatch countDownLatch = new CountDownLatch(3);// 最后这个数字指定了需要多少线程完成后主线程才继续执行

    encodeTask = new VideoEncoder(this, countDownLatch, syncStopped, quality);
    muxTask = new MultiDecoder(this, context, countDownLatch, encodeTask, frameListener, syncStopped);
    audioTask = new AudioProcessor(this, countDownLatch, executor);

    // 開啟編碼、測試線程
    executor.execute(audioTask);
    executor.execute(muxTask);
    executor.execute(encodeTask);

    // 等待所有線程釋放完成 - isSucceeded 確認沒有其他異常
    Logger.debug("Recorder", "before countDownLatch.await()");
    countDownLatch.await();
    Logger.debug("Recorder", "after countDownLatch.await()");
    // The check covers all three tasks, but the exception message does not say which one failed.
    if (!muxTask.isSucceeded() || !encodeTask.isSucceeded() || !audioTask.isSucceeded()) {
      // Thrown as a checked Exception through sneakyThrow, although prepare does not declare that
      // type.
      throw sneakyThrow(new Exception("Video or audio process failed."));
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
