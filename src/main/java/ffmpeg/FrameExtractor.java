/*
 * Drives timed video frame decoding on a worker thread that runs its own Looper. The caller runs
 * init first, which rounds the size, prepares the audio player and decides on the preview message,
 * then runs run() on a worker thread. run waits for signalReady or stop while a preview message is
 * shown, waits out buffering, and starts playback on the UI thread. A CountDownTimer on the
 * worker's looper then asks the decoder for a frame at each tick until the duration ends. Decoded
 * frames come back through onFrame and go to the listener. stop and destroy set the shared stopped
 * flag, drop the listener, and wake the wait or quit the looper.
 */
package ffmpeg;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Looper;

import com.android.jni.YuvImage;

import app.audio3.AudioPlayer;
import app.base.Prefs;
import app.collage3.PreviewFragment;
import app.editor.StringRes;
import app.media3.AudioTrackInfo;
import app.text.TextStyleOptions;
import logging.Logger;
import model.EditProject;
import video.decode.VideoDecodeService;
import video.decode.VideoDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FrameExtractor implements Runnable, VideoDecodeService.FrameListener {

    private final PreviewFragment.PreviewParams config;
    /**
     * Filled from config.items by init and handed to the audio player; a non-empty list makes run
     * start playback.
     */
    private final List frames;
    private VideoDecoder decoder;
    private final AudioPlayer encoder;
    private final TextStyleOptions settings;
    private CountDownTimer timer;
    /**
     * Written by stop and destroy on other threads and read by run, the timer and onFrame, hence
     * volatile.
     */
    private volatile boolean stopped = false;
    private volatile String previewMessage;
    private volatile boolean showPreviewMessage;
    /**
     * Cleared by initPreviewMessage when a message may show; run waits on this object's monitor
     * until signalReady or stop sets it.
     */
    private volatile boolean frameReady;
    private final Activity activity;
    private PlaybackListener listener;
    /**
     * Set by run after Looper.prepare; destroy quits it from another thread to end Looper.loop.
     */
    private Looper looper;

    public FrameExtractor(Activity activity, PreviewFragment.PreviewParams config) {
        this.activity = activity;
        this.config=config;
        this.encoder=config.options;
        this.settings=config.videoSource;
        frames = new ArrayList<>();
    }

    /**
     * Counts the config's templates plus the layout track if it is selected; with neither, no
     * message is prepared and run does not wait.
     */
    private void initPreviewMessage() {
        List<AudioTrackInfo> list;
        List<AudioTrackInfo> videoList = config.templates;
        AudioTrackInfo audioTrackInfo = config.layout;

        list = new ArrayList<>();

        if (videoList != null && !videoList.isEmpty()) {
            list.addAll(videoList);
        }
        if (audioTrackInfo != null && audioTrackInfo.isSelected) {
            list.add(audioTrackInfo);
        }
        // A message appears only with templates or a selected layout track, and only until
        // markPreviewShown. frameReady is reset so run() waits for signalReady or stop.
        if (!list.isEmpty()) {
            showPreviewMessage =
                    !Prefs.peekInstance().getBoolean("PREVIEW_MESSAGE_SHOWN_KEY", false);
            if (showPreviewMessage) {
                previewMessage = activity.getString(StringRes.preview_message);
            }
            frameReady=false;
        }
    }

    @Override
    public void onFrame(YuvImage yuvImage, long timeStamp, float progress) {
        // Frames decoded after stop or destroy are dropped.
        if(stopped) return;
        // A local copy is used so a concurrent stop or destroy clearing the field cannot null it
        // between the check and the call.
        PlaybackListener listener = this.listener;
        if (listener != null) {
            listener.onFrameAvailable(yuvImage,timeStamp,progress);
        }
    }

    public void destroy() {
        Logger.debug("FFPlayerManager", "destroy()");
        // The looper is null until run reaches Looper.prepare; quitting it ends Looper.loop so
        // run's finally block releases the decoder.
        if(looper!=null) {
            looper.quit();
        }
        listener=null;
        stopped = true;
    }

    public String getPreviewMessage() {
        return previewMessage;
    }

    /**
     * Releases run from its preview-message wait; setting the flag under the monitor keeps the
     * wait loop from missing the signal.
     */
    public void signalReady(){
        synchronized (this){
            frameReady=true;
            this.notifyAll();
        }
    }
    /**
     * settings must be an EditProject or the cast throws; width and height are rounded down to
     * multiples of 16, so 1080x1920 becomes 1072x1920.
     */
    public void init(int width,int height) throws Exception {
        EditProject item = (EditProject) settings;
        if (item == null) {
            throw new Exception("params == null");
        }
        int w = (width/16)*16;
        int h  = (height/16)*16;
        item.width =  w;
        item.height  = h;
        frames.clear();
        frames.addAll(config.items);
        encoder.prepareList(frames,
                settings.maxLines,settings.italic,settings.shadow);
        // Runs last so showPreviewMessage and frameReady are set before run reads them; init must
        // finish before run starts.
        initPreviewMessage();
        Logger.debug("FFPlayerManager", "init() done");
    }
    public boolean isShowingPreview() {
        return showPreviewMessage;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void markPreviewShown() {
        // Persists the shown flag so later initPreviewMessage calls leave showPreviewMessage
        // false.
        Prefs.peekInstance().setBoolean("PREVIEW_MESSAGE_SHOWN_KEY", true);
    }

    /**
     * Sets stopped before notifying, so a woken run sees the flag and returns; the notify is
     * skipped when no preview message was shown, because run only waits on frameReady in that
     * case.
     */
    public void stop() {
        Logger.debug("FFPlayerManager", "stop()");
        listener=null;
        stopped = true;

        if (encoder != null) {
            encoder.requestStop();
        }
        if (showPreviewMessage) {
            synchronized (this){
                frameReady=true;
                this.notifyAll();
            }
        }


    }

    @Override
    public void run() {
        // Returns before creating the executor or decoder when there are no entries.
        List<?> items = settings.entries;
        if (items == null || items.isEmpty())
            return;
        ExecutorService executor = Executors.newCachedThreadPool();
        try {
            decoder = new VideoDecoder(this);
            decoder.init(settings, activity);
            decoder.setExecutor(executor);
            decoder.prepare();
            final long durationMs = decoder.getDurationMs();
            final int totalFrames = decoder.getFrameCount();
            // Allows 30 frames per whole second, using integer seconds and at least 1; 2500 ms
            // gives 2 seconds and 60 frames.
            final int maxFrames = Math.max(1, (int) ((durationMs / 1000) * 30));
            Logger.debug("FFPlayerManager", "totalFrames:" + totalFrames + " maxFrames:" + maxFrames);
            // The tick spacing spreads the smaller of the real and allowed frame counts over the
            // duration; 2500 ms with 100 frames gives 2500 / 60 = 41 ms.
            final long interval = durationMs / Math.min(totalFrames, maxFrames);
            Logger.debug("FFPlayerManager", "durationMs:" + durationMs);
            Logger.debug("FFPlayerManager", "interval:" + interval);
            // The CountDownTimer created below posts its ticks to this thread's looper, so the
            // looper must exist first; Looper.prepare throws if the thread already has one.
            Looper.prepare();
            looper=Looper.myLooper();
            if(showPreviewMessage) {
                synchronized (this) {
                    // The loop re-checks frameReady after every wake-up; only signalReady or stop
                    // set it.
                    while (!frameReady) {
                        // The 500 ms timeout bounds each wait so the flag is re-checked even
                        // without a notify.
                        wait(500);
                    }
                }
                Logger.debug("FFPlayerManager", "Out of synchronized");
            }
            // Catches a stop that arrived while waiting for the preview message.
            if (stopped) return;
            if (encoder.isBuffering()) {
                PlaybackListener current = this.listener;
                if (current != null) {
                    current.onBufferingChanged(true);
                }
                synchronized (this) {
                    // Polls the player's buffering state at most every 500 ms; leaving needs
                    // isBuffering to turn false.
                    while (encoder.isBuffering()) {
                        wait(500);
                    }
                }
                current = this.listener;
                if (current != null) {
                    current.onBufferingChanged(false);
                }
            }
            if(!frames.isEmpty()) {
                // Playback is started on the UI thread only when init supplied items.
                activity.runOnUiThread(encoder::play);
            }
            if (stopped) return;
            // Ticks every interval for durationMs; ticks and onFinish run on this worker thread
            // because its looper was prepared above.
            timer = new CountDownTimer(durationMs, interval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (stopped) {
                        Logger.debug("FFPlayerManager", "isStop");
                        timer.cancel();
                        return;
                    }

                    // A position of -1 falls back to elapsed timer time times 1000; a 10000 ms
                    // duration with 7000 ms left gives 3000000.
                    long pos = encoder.getPosition();
                    if(pos == -1){
                        pos = (durationMs  - millisUntilFinished) * 1000;
                    }
                    try {
                        decoder.decodeAt(pos);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    Logger.debug("FFPlayerManager", "onFinish()");
                    // Quitting this thread's looper ends Looper.loop in run, which then reaches
                    // the finally block.
                    if(Looper.myLooper()!=null) {
                        Looper.myLooper().quit();
                    }
                }

            }.start();
            // Blocks here until onFinish or destroy quits the looper.
            Looper.loop();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Logger.debug("FFPlayerManager", "finally");
            // Releasing the decoder and shutting down the executor happen on every exit from the
            // try, including exceptions and early returns after setup.
            decoder.release();
            executor.shutdownNow();
        }
    }



    /**
     * onBufferingChanged is called from the thread running run; onFrameAvailable is called through
     * onFrame with frames from the decoder.
     */
    public interface PlaybackListener {
        void onFrameAvailable(YuvImage yuvImage, long timeStamp, float progress);

        void onBufferingChanged(boolean isBuffering);
    }

}
