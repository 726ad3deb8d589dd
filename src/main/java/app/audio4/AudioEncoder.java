/*
 * Encodes PCM chunks pushed through feedAudio into AAC and writes each encoded frame to the
 * recorder's muxer track. decode runs on its own thread: it configures a mono 44100 Hz AAC-LC
 * encoder, starts it, sets running, then drains output until the thread is interrupted or an
 * end-of-stream buffer arrives. feedAudio runs on the feeding thread and only queues input while
 * the codec exists and running is true, so data is dropped before decode starts the codec and
 * after setRunning(false). Input times are offsets from the first timestamp ever fed in.
 */
package app.audio4;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

import logging.Logger;
import app.recorder2.BaseRecorder;
import app.audio5.AudioTrackSelector;

public class AudioEncoder extends BaseDecoder {
    private volatile boolean running;
    /**
     * Holds the first pNs passed to feedAudio; -1 means nothing has been fed yet.
     */
    private long startTimeUs = -1;
    /**
     * Written by decode on the encoder thread and read by feedAudio on the feeding thread.
     */
    private volatile MediaCodec codec;

    public AudioEncoder(BaseRecorder recorder, CountDownLatch listener) {
        super(recorder, listener);
        log.append("AudioEncoder");
    }

    @Override
    protected void decode() throws IOException {
        String mimeType = "audio/mp4a-latm";

        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mimeType);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16000);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);

        codec = AudioTrackSelector.createEncoder(format, mimeType, log);
        // Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE.
        codec.configure(format, null, null, 1);
        codec.start();
        log.append(" start()");
        // Set only after start(), so feedAudio cannot queue into a codec that is not yet running.
        running = true;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int trackIndex = -1;
        long lastPTime = 0;
        while (!Thread.currentThread().isInterrupted()) {
            // The 2500 µs timeout keeps the loop rechecking the interrupt flag when no output is
            // ready.
            int res = codec.dequeueOutputBuffer(bufferInfo, 2500L);
            if (res == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // nothing available yet
            } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat newFormat = codec.getOutputFormat();
                // trackIndex stays -1 until this branch runs, and every later write uses the index
                // returned here.
                trackIndex = config.addTrack(false, newFormat);
            } else if (res < 0) {
                // let's ignore it
                Logger.error("AudioEncoder", "unexpected result from " + "encoder.dequeueOutputBuffer: " + res);
            } else {
                ByteBuffer outBuff = codec.getOutputBuffer(res);
                // Flags are compared for equality, so only a buffer whose sole flag is
                // codec-config is zeroed here; it then goes to the size check below and is logged
                // but never written.
                if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                    Logger.debug("AudioEncoder", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    bufferInfo.size = 0;
                }
                if (outBuff != null && bufferInfo.size > 0) {
                    // Out-of-order frames are dropped so written times never decrease, e.g. last
                    // 46000 µs, new 45000 µs: logged and skipped.
                    if (bufferInfo.presentationTimeUs < lastPTime) {
                        Logger.error("AudioEncoder", "size:" + bufferInfo.size + " pTime:" + bufferInfo.presentationTimeUs +
                                " lastTime:" + lastPTime);
                    } else {
                        config.writeSampleData(trackIndex, outBuff, bufferInfo);
                        lastPTime = bufferInfo.presentationTimeUs;
                    }
                } else {
                    Logger.error("AudioEncoder", "size:" + bufferInfo.size + " pTime:" + bufferInfo.presentationTimeUs +
                            " lastTime:" + lastPTime);
                }
                // Every dequeued buffer is released, whether written, dropped or empty.
                codec.releaseOutputBuffer(res, false);
                // Equality again: the loop ends only when end-of-stream is the buffer's only flag.
                if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    running = false;
                    Logger.info("encoderDone");
                    log.append(" done()");
                    break;
                }
            }
        }
    }

    @Override
    protected void release() {
        // Cleared first so feedAudio stops queueing before the codec is stopped and released.
        running = false;
        if (codec != null) {
            codec.stop();
            codec.release();
        }
    }

    public void feedAudio(byte[] data, long pNs) {
        if (startTimeUs == -1) {
            startTimeUs = pNs;
            Logger.debug("AudioEncoder", "Audio Record Start TimeUs:" + startTimeUs);
        }
        // Example: first pNs 1000 and current 24220 give pTimeUs 23220.
        long pTimeUs = pNs - startTimeUs;

        if (codec == null || !running) {
            return;
        }
        // Waits up to 2500 µs for an input buffer; no buffer or null data counts as lost audio.
        int inIndex = codec.dequeueInputBuffer(2500L);
        if (inIndex >= 0 && data != null) {
            ByteBuffer destBuffer = codec.getInputBuffer(inIndex);
            if (destBuffer == null) {
                return;
            }
            // Data longer than the input buffer's limit is cut to fit and the rest is lost.
            int sizeToCopy = Math.min(data.length, destBuffer.limit());
            destBuffer.clear();
            destBuffer.put(data, 0, sizeToCopy);
            // Rechecked because setRunning(false) or release may have run on another thread while
            // copying.
            if (!running) {
                return;
            }
            // Always queued with flags 0, so this path never signals end-of-stream.
            codec.queueInputBuffer(inIndex, 0, sizeToCopy,
                    pTimeUs, 0);
        } else {
            Logger.error("AudioEncoder", "Lost audio data.");
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
