/*
 * Decodes a list of video clips one after another through MediaCodec onto a texture surface and
 * redraws each frame into the encoder session's input surface with EGL, joining the clips on one
 * timeline. decode first hands the first clip's track format to the session and waits for it to
 * start. It then sets up EGL and the renderer and calls decodeClip for each clip with a running
 * time offset. Size changes reach the RenderCallback through onOutputFormatChanged, and release
 * tears down EGL and the renderer.
 */
package app.audio4;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import app.audio5.AudioTrackSelector;
import app.video.EglCore;
import app.video.TextureSurface;
import logging.Logger;
import app.media3.VideoTrackInfo;
import app.recorder2.BaseRecorder;
import app.recorder2.RenderCallback;
import app.audio.MediaSourceHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiDecoder extends BaseDecoder {
    private final List clips;
    /**
     * Counts the output format changes seen so far and serves as an index into clips, to find the
     * rotation of the clip whose format changed.
     */
    private int formatCount;
    private final VideoEncoder session;
    private final RenderCallback listener;
    private TextureSurface renderer;
    private EglCore eglCore;
    private final AtomicBoolean cancelled;

    public MultiDecoder(BaseRecorder config, Context context, CountDownLatch latch, VideoEncoder session, RenderCallback listener, AtomicBoolean cancelled) {
        super(config, latch);
        this.session = session;
        this.clips = config.getSegments();
        this.listener = listener;
        this.cancelled = cancelled;
        log.append("MultiDecoder");
    }

    /**
     * Opens a throwaway extractor only to read the track format chosen by
     * AudioTrackSelector.findTrack with false. Any failure, including a missing track, is logged
     * and yields null, and the extractor is released in every case.
     */
    private MediaFormat extractTrackFormat(VideoTrackInfo trackInfo) {
        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            MediaSourceHelper.setExtractorSource(extractor, trackInfo.uri);
            int index = AudioTrackSelector.findTrack(extractor, false);
            if (index < 0) {
                throw new RuntimeException("Video track not found");
            }
            return extractor.getTrackFormat(index);
        } catch (Exception e) {
            e.printStackTrace();
            log.append(e.getMessage());
            return null;
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    private void onOutputFormatChanged(MediaCodec decoder, MediaFormat decoderOutputFormat) {
        int width = decoderOutputFormat.getInteger("width");
        int height = decoderOutputFormat.getInteger("height");

        // Assumes one format change per clip, in clip order. A rotation that is not a multiple of
        // 180, such as 90, swaps the dimensions: a 1920x1080 output is reported to onZoom as
        // 1080x1920. Once formatCount reaches clips.size(), no swap is applied.
        if (formatCount < clips.size() && ((VideoTrackInfo) clips.get(formatCount)).rotation % 180.0F != 0.0F) {
            int tmp = width;
            width = height;
            height = tmp;
        }

        formatCount++;

        Logger.debug("MultiDecoder", "onOutputFormatChanged" + decoderOutputFormat.toString() + " width:" + width + " height:" + height);
        this.listener.onZoom(width, height);
    }

    private void decodeClip(VideoTrackInfo trackInfo, long previousPresentationTime) throws IOException, InterruptedException {
        // The clip's window: start comes from the bitrate field and end from the keyFrameInterval
        // field, each multiplied by 1000 so they compare against presentationTimeUs.
        long start = trackInfo.bitrate * 1000L;
        long end = trackInfo.keyFrameInterval * 1000L;

        MediaExtractor extractor = null;
        MediaCodec codec = null;

        boolean hasCodecStarted = false;
        try {
            extractor = new MediaExtractor();
            MediaSourceHelper.setExtractorSource(extractor, trackInfo.uri);

            int trackIndex = AudioTrackSelector.findTrack(extractor, false);
            if (trackIndex < 0) {
                throw new RuntimeException("Video track not found");
            }
            extractor.selectTrack(trackIndex);
            // Seeking to the previous sync sample means decoding can begin before start; the
            // frames before start are dropped at output.
            extractor.seekTo(start, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            MediaFormat format = extractor.getTrackFormat(trackIndex);
            log.append(format.toString());
            Logger.debug("MultiDecoder", format.toString());
            String mime = format.containsKey(MediaFormat.KEY_MIME) ? format.getString(MediaFormat.KEY_MIME) : null;
            log.append(" mime:").append(mime);
            Logger.debug("MultiDecoder", "mime:" + mime);
            codec = AudioTrackSelector.createDecoder(format, mime, log);
            boolean isExynos = codec.getName().equals("OMX.Exynos.avc.dec");
            if (isExynos) {
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
            }
            // Decoded frames go straight to the renderer's surface, so this method needs renderer
            // to have been created by decode first.
            codec.configure(format, renderer.getSurface(), null, 0);
            codec.start();
            hasCodecStarted = true;
            log.append(" start()");
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean outputDone = false;
            boolean inputDone = false;
            int inputDoneCount = 0;
            long prevPresentationTime = -1;
            // Each outer pass feeds at most one input sample. It then drains output until the
            // decoder has nothing ready or a frame has been rendered.
            while (!outputDone) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }

                if (!inputDone) {
                    int index = extractor.getSampleTrackIndex();
                    // Only the selected track is read. A negative sample time or size marks the
                    // end and sends an empty end-of-stream buffer.
                    if (index == trackIndex) {
                        int inputIndex = codec.dequeueInputBuffer(2500L);
                        if (inputIndex >= 0) {
                            ByteBuffer buffer = codec.getInputBuffer(inputIndex);
                            if (buffer == null) {
                                Logger.error("MultiDecoder", " inputBuffer == null");
                                log.append(" inputBufferIsNull");
                            } else {
                                buffer.clear();
                                long pts = extractor.getSampleTime();
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (pts < 0 || sampleSize < 0) {
                                    codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    inputDone = true;
                                } else {
                                    codec.queueInputBuffer(inputIndex, 0, sampleSize, pts, extractor.getSampleFlags());
                                    extractor.advance();
                                }
                            }
                        }
                    } else if (index == -1) {
                        // getSampleTrackIndex returns -1 once no samples remain. If no input
                        // buffer is free yet, inputDone stays false and the end-of-stream buffer
                        // is retried on the next pass.
                        Logger.debug("MultiDecoder", "inputDone index:" + index);
                        int inputIndex = codec.dequeueInputBuffer(2500L);
                        if (inputIndex >= 0) {
                            codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        }
                    }
                }

                while (!outputDone) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }

                    int outputIndex = codec.dequeueOutputBuffer(info, 2500L);
                    // After input is finished, more than 10 consecutive try-again results, each
                    // waiting up to 2500 µs, end the clip without an end-of-stream flag. Any other
                    // result resets the counter.
                    if (inputDone && outputIndex == -1) {
                        if (++inputDoneCount > 10) {
                            Logger.error("MultiDecoder", "INFO_TRY_AGAIN_LATER 10 times,force End!");
                            outputDone = true;
                            return;
                        }
                    } else inputDoneCount = 0;

                    // -1 is MediaCodec.INFO_TRY_AGAIN_LATER; -2 below is
                    // INFO_OUTPUT_FORMAT_CHANGED and -3 is INFO_OUTPUT_BUFFERS_CHANGED, which
                    // needs no action because output buffers are never read directly.
                    if (outputIndex == -1) break;

                    if (outputIndex == -2) {
                        MediaFormat newFormat = codec.getOutputFormat();
                        Logger.debug("MultiDecoder", "decode newFormat = " + newFormat);
                        onOutputFormatChanged(codec, newFormat);
                        continue;
                    }
                    if (outputIndex == -3) {
                        continue;
                    }

                    if (outputIndex < 0) {
                        Logger.error("MultiDecoder", "unexpected result from decoder.dequeueOutputBuffer: " + outputIndex);
                        continue;
                    }

                    boolean dropFrame = false;

                    // A frame before start is released without rendering. A frame at or past end
                    // is flagged end-of-stream, so it is not rendered and the clip finishes.
                    if (info.presentationTimeUs < start) {
                        dropFrame = true;
                        Logger.error("MultiDecoder", "drop frame startTime = " + start + " present time = " + info.presentationTimeUs / 1000L);
                    } else if (info.presentationTimeUs >= end) {
                        // A frame past the clip end finishes this clip.
                        inputDone = true;
                        dropFrame = false;
                        info.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    }

                    boolean doRender = !dropFrame;
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.debug("MultiDecoder", "decoderDone");
                        outputDone = true;
                        log.append(" done()");
                        break;
                    }

                    codec.releaseOutputBuffer(outputIndex, doRender);

                    if (doRender) {
                        try {
                            this.renderer.awaitFrame();
                            if (prevPresentationTime == -1) {
                                prevPresentationTime = info.presentationTimeUs;
                                Logger.debug("MultiDecoder", "videoStartTime:" + prevPresentationTime / 1000L);
                            }
                            // Shifts the clip's timestamps onto the joined timeline. Take an
                            // offset of 3,000,000, a first rendered frame at 2,010,000 and this
                            // frame at 2,043,000: the result is 3,033,000 µs. That value is
                            // multiplied by 1000 because EGL takes nanoseconds.
                            long presentationTimeUs = previousPresentationTime + info.presentationTimeUs - prevPresentationTime;
                            this.listener.onFrameAvailable(this.renderer.getSurfaceTexture(), presentationTimeUs);
                            this.eglCore.setPresentationTime(presentationTimeUs * 1000L);
                            this.eglCore.swapBuffers();
                            // After a rendered frame, go back to feeding input.
                            break;
                        } catch (Exception e) {
                            // A failure while drawing one frame is logged, and the loop moves on
                            // to the next output instead of ending the clip.
                            e.printStackTrace();
                            Logger.error("MultiDecoder", e.getMessage());
                        }
                    }
                }
            }
        } finally {
            // Runs on every exit, including the forced return and an interrupt; stop is called
            // only for a codec that reached start.
            if (codec != null) {
                if (hasCodecStarted) {
                    codec.stop();
                }
                codec.release();
            }
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    @Override
    protected void decode() throws IOException, InterruptedException, TimeoutException {
        // Handshake with the encoder session: count down formatLatch once the input format is set,
        // even when it is null. Then wait up to 5 seconds on startLatch; a timeout becomes a
        // TimeoutException that run reports.
        CountDownLatch formatLatch = session.getFormatLatch();
        CountDownLatch startLatch = session.getStartedLatch();
        // Only the first clip's format is given to the session; an empty clip list throws here and
        // is handled by run.
        MediaFormat mediaFormat = extractTrackFormat((VideoTrackInfo) this.clips.get(0));
        log.append(" inputFormat==null?").append(mediaFormat == null);
        this.session.setInputFormat(mediaFormat);
        formatLatch.countDown();
        if (!startLatch.await(5L, TimeUnit.SECONDS)) {
            throw new TimeoutException("Wait eglContext timeout!");
        }
        // The EGL context is made current on this thread against the session's input surface, so
        // TextureSurface is created afterwards and later swapBuffers calls target that surface.
        this.eglCore = new EglCore(this.session.getInputSurface());
        boolean success = this.eglCore.makeCurrent();
        log.append(" makeCurrent:").append(success);
        this.listener.onStart();
        this.renderer = new TextureSurface(log);
        long previousPresentationTime = 0;
        for (Object clip : this.clips) {
            VideoTrackInfo trackInfo = (VideoTrackInfo) clip;
            decodeClip(trackInfo, previousPresentationTime);
            // Each clip adds its window length to the offset. A clip from 2000 to 5000 adds
            // 3,000,000 µs, so the next clip's first frame follows at that time.
            previousPresentationTime += (trackInfo.keyFrameInterval - trackInfo.bitrate) * 1000L;
        }
    }

    @Override
    protected void release() {
        Logger.debug("MultiDecoder", "release()");
        // The shared flag is set to true on every release, whether decoding succeeded, failed or
        // was interrupted.
        cancelled.set(true);
        if (eglCore != null) {
            eglCore.release();
        }
        if (renderer != null) {
            renderer.release();
        }
    }
}
