/*
 * Records a video from decoded frames plus optionally mixed audio into one output file. initParams
 * creates a VideoDecodeService that calls back into onFrame. runEncoding starts audio mixing on
 * the executor and then decoding. finishEncoding opens a FrameRecorder, runs playback, during
 * which onFrame writes frames and moves progress from 5 to 95, and then processAudio waits for the
 * mixed audio and encodes it, moving progress from 95 to 100. errorLogged limits frame-error
 * logging to once per run, and releaseResources flushes and frees the recorder.
 */
package recording;

import android.content.Intent;

import app.audio3.AudioMixTask;
import app.media3.VideoQuality;
import app.text.TextStyleOptions;
import app.video.service.BaseVideoService;

import com.android.jni.FrameRecorder;
import com.android.jni.YuvImage;

import crashlog.CrashReporter;

import cc.Alignment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import logging.Logger;

import video.decode.VideoDecodeService;

public abstract class VideoRecordService extends BaseVideoService implements VideoDecodeService.FrameListener {

    private AudioMixTask audioTask;
    private FrameRecorder frameRecorder;
    private VideoDecodeService videoProcessor;

    private Future audioFuture;

    private boolean errorLogged;


    /**
     * Maps recorder progress in [0,1] onto 95–100. For example, 0.5 gives 97.5, truncated to 97.
     */
    private void updateAudioProgress(double progress) {
        int p = (int) (progress * 5 + 95);
        setProgress(p);
    }

    private void encodeAudio(File audioPath) {
        // processAudio only calls this with a non-null file. The null check guards the logging
        // alone.
        if (!audioTask.isMixing()) {
            return;
        }
        if (audioPath != null) {
            logBuilder.append(" recordAudio()")
                    .append(" size:").append(audioPath.length())
                    .append(" canRead:").append(audioPath.canRead())
                    .append(" exists:").append(audioPath.exists());
        }
        try {
            // isInterrupted does not clear the flag, so although the InterruptedException is only
            // printed here, processAudio's check right after this returns still sees it and
            // throws.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            // Recorder progress is routed to updateAudioProgress only while audio is recorded. The
            // finally block detaches the listener even when recording fails.
            frameRecorder.setListener(this::updateAudioProgress);
            frameRecorder.recordAudio(audioPath.getAbsolutePath());
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            logError(e);
        } finally {
            frameRecorder.setListener(null);
        }
    }

    @Override
    public void onFrame(YuvImage image, long duration, float factor) {
        // Example: duration 40 and factor 0.5 give a delta of 20.
        long timeDelta = (long) (duration * factor);
        try {
            frameRecorder.record(timeDelta, image);
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            e.printStackTrace();

            if (errorMsg != null) {
                // Only this write failure aborts the run, setting status -4 and throwing. Any
                // other failure is logged at most once per run and recording continues.
                if (errorMsg.contains("av_interleaved_write_frame failed:-28")) {
                    status = -4;
                    throw new RuntimeException("Not enough space to write");
                } else if (!errorLogged) {
                    errorLogged = true;
                    logBuilder.append(" recordVideo() ");
                    logBuilder.append(errorMsg);
                    logError(e);
                }
            } else if (!errorLogged) {
                errorLogged = true;
                logBuilder.append(" recordVideo() ");
                logError(e);
            }
        }
        // With tempCount 90, factor 0 gives 5, 0.5 gives 50 and 1 gives 95, the point where audio
        // progress takes over. This runs even after a logged frame error.
        setProgress((int) (factor * tempCount + 5));
    }

    @Override
    protected void cancelProcess() {
        // Decoder tracks are finished before the base cancel. The worker thread is then
        // interrupted so the interrupt checks and the audio wait exit with InterruptedException.
        if (videoProcessor != null) {
            videoProcessor.finishTracks();
        }
        super.cancelProcess();

        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    @Override
    protected void initParams(Intent intent) throws Exception {
        super.initParams(intent);

        // This service is both the context and the FrameListener, so decoded frames arrive in
        // onFrame.
        videoProcessor = new VideoDecodeService(this);
        videoProcessor.configure((TextStyleOptions) params, this);
        tempCount = 90;
    }

    @Override
    protected void runEncoding() throws InterruptedException, TimeoutException {
        // Reset so each run may log one frame error.
        errorLogged = false;
        TextStyleOptions options = (TextStyleOptions) params;

        // The latch returned by the decoder is handed to the audio task, linking the two
        // concurrent jobs.
        CountDownLatch latch = videoProcessor.resetLatch();

        audioTask = new AudioMixTask(
                latch,
                new java.util.ArrayList<>(options.entries), // startDecoding sorts options.entries meanwhile
                options.maxLines,
                audioModel,
                options.italic,
                options.shadow);
        // Audio mixes concurrently on the executor. processAudio waits on this future.
        audioFuture = executor.submit(audioTask);

        videoProcessor.startDecoding(executor);
    }

    @Override
    protected void finishEncoding() throws InterruptedException {
        setProgress(1);

        // audioTask is read next, so runEncoding must already have run.
        frameRecorder = new FrameRecorder();

        boolean addAudio = audioTask.isMixing();
        String path = outputUri.getPath();
        if (path == null) {
            throw new RuntimeException("Path is null.");
        }

        int totalFrames = videoProcessor.getTotalFrames();

        TextStyleOptions options = (TextStyleOptions) params;
        Alignment encoder = options.alignment;
        VideoQuality quality = options.kind;

        Logger.debug("BaseService", " frameRate:" + totalFrames + " encoderType:" + encoder + " videoQuality:" + quality);

        // Defaults are applied after the debug log, so unset values show as null there.
        if (encoder == null) {
            encoder = Alignment.H264;
        }
        if (quality == null) {
            quality = VideoQuality.BALANCED;
        }

        // addAudio tells the recorder whether an audio stream will follow the frames.
        frameRecorder.startWithOptions(path,
                addAudio, videoWidth, videoHeight, totalFrames, encoder, quality);
        setProgress(5);

        long millis = System.currentTimeMillis();
        videoProcessor.runPlayback();
        Logger.debug("BaseService", "Video Processing Time:" + (System.currentTimeMillis() - millis));

        millis = System.currentTimeMillis();
        // Audio is encoded only after all video frames are written.
        processAudio();
        Logger.debug("BaseService", "Audio Processing Time:" + (System.currentTimeMillis() - millis));
    }

    @Override
    protected void releaseResources() {
        Logger.debug("BaseService", "CollageVideo release()");

        try {
            // Setting the field to null makes a second release call skip the recorder. Exceptions
            // are caught and logged so release never throws.
            if (frameRecorder != null) {
                frameRecorder.flush();
                frameRecorder.release();
                frameRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logBuilder.append("release()").append(e.getMessage());
        }
    }

    @Override
    protected void logError(Throwable e) {
        // Both fields are null-checked because logError can run before initParams or runEncoding
        // has set them.
        if (videoProcessor != null) {
            videoProcessor.resetTracks();
        }

        if (audioTask != null) {
            audioTask.release();
        }

        super.logError(e);
    }

    protected void processAudio() throws InterruptedException {

        Logger.debug("BaseService", "recordAudio()");

        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }

        File audioPath = null;
        // audioFuture stays null until runEncoding submits the audio task.
        if (audioFuture != null && audioTask.isMixing()) {
            try {
                long timeoutSeconds = audioTask.getProgress();
                // The wait lasts at least 120 seconds. A progress value of 300 waits 300 seconds,
                // while 30 waits 120.
                timeoutSeconds = Math.max(120, timeoutSeconds);
                audioPath = (File) audioFuture.get(timeoutSeconds, TimeUnit.SECONDS);

                if (audioPath == null) {
                    throw new RuntimeException("Audio uri is null");
                }

                encodeAudio(audioPath); // 95 to 100

                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                audioFuture.cancel(true);
                throw e;
            } catch (Exception e) {
                e.printStackTrace();

                audioTask.release();
                CrashReporter.log(logBuilder.toString());
                CrashReporter.logException(e);
                audioFuture.cancel(true);
            }
        } else {
            Logger.log("No valid audio found.");
        }
    }

}
