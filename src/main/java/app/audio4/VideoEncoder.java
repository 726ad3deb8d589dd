/*
 * Sets up an H.264 encoder that takes frames through a Surface, then passes its encoded output to
 * the recorder on the thread that runs decode(). decode waits up to five seconds on formatLatch,
 * which this class never counts down, so its owner must release it through getFormatLatch. Then
 * decode works out the frame rate and bitrate, starts the codec, creates inputSurface and counts
 * down startedLatch, after which getInputSurface returns the surface. The drain loop adds a track
 * and writes samples through config until one of three things happens: an end-of-stream buffer
 * arrives, output stalls after the shared encoderDone flag triggered end of input, or the thread
 * is interrupted. release stops the codec only if start was reached.
 */
package app.audio4;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import app.audio.VideoUtils;
import app.audio5.AudioTrackSelector;
import app.media3.VideoQuality;

import logging.Logger;

import app.recorder2.BaseRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoEncoder extends BaseDecoder {

    /**
     * Shared with the caller; once it reads true, the loop sends signalEndOfInputStream a single
     * time.
     */
    private final AtomicBoolean encoderDone;

    /**
     * Counted down only after encoder.start(), so waiters see a non-null inputSurface.
     */
    private final CountDownLatch startedLatch;

    /**
     * decode blocks on this for at most 5 seconds before creating any codec.
     */
    private final CountDownLatch formatLatch;

    /**
     * volatile because setInputFormat and decode may run on different threads.
     */
    private volatile MediaFormat inputFormat;

    private volatile Surface inputSurface;

    private MediaCodec encoder;

    /**
     * Checked by release so stop() is called only on a codec that got through start().
     */
    private boolean encoderStarted;

    /**
     * Key-frame interval for KEY_I_FRAME_INTERVAL; it is 1 unless changed before decode builds the
     * format.
     */
    private int iFrameInterval;

    private final VideoQuality config2;

    @Override
    protected void decode() throws IOException, InterruptedException, TimeoutException {

        encoderStarted = false;

        int width = config.getWidth();

        int height = config.getHeight();

        // On timeout the exception leaves encoder null, so release has nothing to stop.
        boolean loaded = formatLatch.await(5, TimeUnit.SECONDS);
        if (!loaded) throw new TimeoutException("Wait input format timeout!");

        log.append(" inputFormat==null?").append(inputFormat == null);

        // Falls back to 30 fps when no input format was set or it has no frame-rate key.
        int rate = 30;
        if (inputFormat != null && inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE))
        {
            rate = inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        }

        int size = (int) VideoUtils.calculateBitRate(width, height, rate, config2);
        Logger.debug("VideoEncoder", "frameRate:" + rate + " bitrate:" + size);

        // COLOR_FormatSurface means frames arrive through createInputSurface rather than through
        // queued input buffers.
        MediaFormat mime = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        mime.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mime.setInteger(MediaFormat.KEY_FRAME_RATE, rate);
        mime.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);

        String mimeType = "video/avc";
        encoder = AudioTrackSelector.createEncoder(mime, mimeType, log);
        // The result is only logged; it does not change the format.
        boolean supportProfileHigh = AudioTrackSelector.isProfileSupported(encoder, mimeType, mime, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh, 512);

        log.append(" supportProfileHigh:").append(supportProfileHigh);
        Logger.debug("VideoEncoder", " supportProfileHigh:" + supportProfileHigh);

        int maxBitrate = AudioTrackSelector.getMaxBitrate(encoder, mimeType);
        Logger.debug("VideoEncoder", " maxBitrate:" + maxBitrate);

        // Example: a computed 12,000,000 against a maxBitrate of 10,000,000 becomes 8,000,000,
        // which is 80% of the limit. A maxBitrate of 0 or less skips the clamp.
        if (maxBitrate > 0 && size > maxBitrate) {
            String info = size + " bitrate too large,set to:" + maxBitrate;
            Logger.debug("VideoEncoder", info);
            log.append(info);
            size = (int) (maxBitrate * 0.8f);
        }

        // A non-positive size leaves KEY_BIT_RATE unset.
        if (size > 0) mime.setInteger(MediaFormat.KEY_BIT_RATE, size);

        log.append(mime.toString());
        Logger.debug("VideoEncoder", mime.toString());

        // MediaCodec requires this order: configure, then createInputSurface, then start.
        encoder.configure(mime, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = encoder.createInputSurface();
        encoder.start();
        encoderStarted = true;
        log.append(" start()");

        startedLatch.countDown();

        MediaCodec.BufferInfo encInfo = new MediaCodec.BufferInfo();
        boolean signalEncoderEnded = false;
        // Counts consecutive empty polls, but only after end of input was signalled.
        int endRetry = 0;
        // lastTime keeps written timestamps non-decreasing. outTrackIndex stays -1 until the
        // output format is reported.
        long lastTime = 0;
        int outTrackIndex = -1;
        while (!Thread.currentThread().isInterrupted()) {

            if (encoderDone.get() && !signalEncoderEnded) {
                encoder.signalEndOfInputStream();
                signalEncoderEnded = true;
            }

            int outputIndex = encoder.dequeueOutputBuffer(encInfo, 10000 / 4);

            // The 2500 µs poll means 11 empty polls in a row, about 27.5 ms, end the loop without
            // an end-of-stream buffer.
            if (signalEncoderEnded && outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                endRetry++;
                if (endRetry > 10) {
                    Logger.error("VideoEncoder", "INFO_TRY_AGAIN_LATER 10 times,force End!");
                    return;
                }
            } else {
                endRetry = 0;
            }

            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {

            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                MediaFormat newFormat = encoder.getOutputFormat();
                // Samples written later use this index, so it must come before any data buffer.
                outTrackIndex = config.addTrack(true, newFormat);

            } else if (outputIndex < 0) {

                Logger.error("VideoEncoder", "unexpected result from decoder.dequeueOutputBuffer: " + outputIndex);

            } else {

                ByteBuffer encodedData = encoder.getOutputBuffer(outputIndex);

                if ((encInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {

                    Logger.debug("VideoEncoder", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // Setting size to 0 sends codec-config buffers to the skip branch below, so
                    // they are never written as samples.
                    encInfo.size = 0;
                }

                // Example: a buffer stamped 1000 after lastTime 2000 is dropped and logged. An
                // equal stamp is written.
                if (encodedData != null && encInfo.size > 0 && encInfo.presentationTimeUs >= lastTime) {

                    config.writeSampleData(outTrackIndex, encodedData, encInfo);
                    lastTime = encInfo.presentationTimeUs;

                } else {

                    Logger.error("VideoEncoder", "size:" + encInfo.size + " pTime:" + encInfo.presentationTimeUs + " lastTime:" + lastTime);
                }

                // Released on both branches so the codec can reuse the buffer.
                encoder.releaseOutputBuffer(outputIndex, false);

                // Checked after the write, so an end-of-stream flag on an empty buffer still ends
                // the loop.
                if ((encInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {

                    Logger.log("encoderDone");
                    log.append(" done()");
                    return;
                }
            }

        }
        // Reached only when the interrupt flag stops the loop.
        throw new InterruptedException();
    }

    @Override
    protected void release() {

        Logger.debug("VideoEncoder", "release()");
        if (encoder != null) {
            if (encoderStarted) encoder.stop();
            encoder.release();
        }
    }

    public CountDownLatch getStartedLatch() {
        return startedLatch;
    }

    public CountDownLatch getFormatLatch() {
        return formatLatch;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public void setIFrameInterval(int iFrameInterval) {
        this.iFrameInterval = iFrameInterval;
    }

    public void setInputFormat(MediaFormat inputFormat) {
        this.inputFormat = inputFormat;
    }

    public VideoEncoder(BaseRecorder config, CountDownLatch firstException, AtomicBoolean encoderDone, VideoQuality config2) {
        super(config, firstException);
        this.config2 = config2;
        this.encoderDone = encoderDone;
        startedLatch = new CountDownLatch(1);
        formatLatch = new CountDownLatch(1);
        // The default key-frame interval applies until setIFrameInterval changes it.
        iFrameInterval = 1;
        log.append("VideoEncoder");
    }
}
