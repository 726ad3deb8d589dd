/*
 * Runs the audio steps of an export with MediaExtractor and MediaCodec, each as a blocking static
 * loop on the calling thread. decodeToPcm and encodeToRecorder share one synchronous codec
 * pattern: feed an input buffer when one is free, drain one output buffer per pass, and stop once
 * the end-of-stream flag comes out. copyAacTrack uses no codec and copies extractor samples
 * straight into the recorder. Every loop checks the thread's interrupt flag on each pass, so a
 * cancelled export stops between buffers, and each method releases what it opened in finally.
 */
package app.audio5;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.audio.MediaSourceHelper;
import app.recorder2.BaseRecorder;
import logging.Logger;

/**
 * MediaCodec audio steps of the export: decode a time range to raw PCM, encode a WAV file to AAC
 * into a recorder track, and copy AAC samples into a recorder track unchanged.
 */
public abstract class AudioDecoder2 {
    private static final String TAG = "AudioDecoder2";
    /**
     * Wait for each dequeue call; a timeout returns a negative index and the loop just tries
     * again, so 10 ms bounds one pass and how soon an interrupt is noticed.
     */
    private static final long TIMEOUT_US = 10000L;

    /**
     * Decodes the first audio track of uri to 16-bit PCM in the track's own channels and sample
     * rate. Only output stamped from startUs up to endUs is written to outFile.
     */
    public static void decodeToPcm(Uri uri, File outFile, long startUs, long endUs, StringBuilder log)
            throws IOException, InterruptedException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        // Set only after start succeeds, because finally may stop only a started codec.
        boolean started = false;
        try (FileOutputStream out = new FileOutputStream(outFile)) {
            MediaSourceHelper.setExtractorSource(extractor, uri);
            int track = AudioTrackSelector.findTrack(extractor, true);
            if (track < 0) {
                throw new IOException("Audio track not found");
            }
            extractor.selectTrack(track);
            // The previous sync sample can lie before startUs, so output earlier than startUs is
            // dropped by its timestamp further down.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            MediaFormat format = extractor.getTrackFormat(track);
            decoder = AudioTrackSelector.createDecoder(format, format.getString(MediaFormat.KEY_MIME), log);
            decoder.configure(format, null, null, 0);
            decoder.start();
            started = true;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            // Grown to the largest output buffer seen, then reused instead of allocated for each
            // buffer.
            byte[] chunk = new byte[0];
            while (true) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                if (!inputDone) {
                    // A negative index means no input buffer freed up in time; output is still
                    // drained below, which frees input buffers for the next pass.
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(in);
                        int size = extractor.readSampleData(buffer, 0);
                        long pts = extractor.getSampleTime();
                        // Input ends with the file or with the first sample past endUs.
                        if (size < 0 || pts > endUs) {
                            // The empty end-of-stream buffer lets the decoder flush what it holds;
                            // its last output carries the flag that ends the loop.
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, pts, 0);
                            extractor.advance();
                        }
                    }
                }
                // Negative results, such as a timeout or a format change, are skipped and the loop
                // goes round again.
                int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // Example: with startUs 2,000,000 and endUs 5,000,000, a frame stamped
                    // 1,980,000 from the earlier sync point is dropped, 2,000,000 is written, and
                    // 5,000,000 is dropped.
                    if (info.size > 0 && info.presentationTimeUs >= startUs && info.presentationTimeUs < endUs) {
                        ByteBuffer buffer = decoder.getOutputBuffer(outIndex);
                        if (chunk.length < info.size) {
                            chunk = new byte[info.size];
                        }
                        // The data starts at info.offset inside the codec's buffer, so the
                        // position is moved there before the bulk get.
                        buffer.position(info.offset);
                        buffer.get(chunk, 0, info.size);
                        out.write(chunk, 0, info.size);
                    }
                    // Skipped buffers are released too; otherwise the codec runs out of output
                    // buffers and stalls.
                    decoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            // The log gets the byte count of the PCM written.
            log.append(" decoded:").append(outFile.length());
        } finally {
            if (decoder != null) {
                if (started) {
                    decoder.stop();
                }
                decoder.release();
            }
            extractor.release();
        }
    }

    /**
     * Encodes the 16-bit PCM of a WAV file (44-byte header) to AAC and writes it to track of the
     * recorder, stamped from 0.
     */
    public static void encodeToRecorder(BaseRecorder recorder, Uri wavUri, int sampleRate, int channels,
                                        int bitrate, int track) throws IOException, InterruptedException {
        String mime = MediaFormat.MIMETYPE_AUDIO_AAC;
        MediaFormat format = MediaFormat.createAudioFormat(mime, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // Asks for 16 KB input buffers; the read below is capped by each buffer's actual space
        // anyway.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        StringBuilder log = new StringBuilder(TAG);
        MediaCodec encoder = AudioTrackSelector.createEncoder(format, mime, log);
        boolean started = false;
        try (FileInputStream in = new FileInputStream(new File(wavUri.getPath()))) {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            started = true;
            // Drops the 44-byte WAV header; skip may drop fewer bytes, so the count is logged.
            long skipped = in.skip(44);
            long bytesRead = 0;
            // Microseconds per byte of interleaved 16-bit PCM.
            double usPerByte = 1000000.0 / (sampleRate * channels * 2);
            byte[] pcm = new byte[8192];
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                if (!inputDone) {
                    int inIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = encoder.getInputBuffer(inIndex);
                        // Resets position to 0, so remaining is the buffer's full capacity.
                        buffer.clear();
                        int n = in.read(pcm, 0, Math.min(pcm.length, buffer.remaining()));
                        // Stamped before bytesRead grows, so pts is the time of the buffer's first
                        // byte. Example: at 44100 Hz stereo, 176,400 bytes per second give about
                        // 5.67 us per byte, so after 8192 bytes the next pts is 46,439 us.
                        long pts = (long) (bytesRead * usPerByte);
                        // read returns -1 at end of file; the end-of-stream buffer then carries
                        // the time just past the last byte.
                        if (n <= 0) {
                            encoder.queueInputBuffer(inIndex, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(pcm, 0, n);
                            encoder.queueInputBuffer(inIndex, 0, n, pts, 0);
                            bytesRead += n;
                        }
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // Codec config data is already in the track format (csd-0), so it is not a
                    // sample.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        // Written with the codec's own BufferInfo, so offset, size, time and flags
                        // pass to the recorder unchanged.
                        recorder.writeSampleData(track, encoder.getOutputBuffer(outIndex), info);
                    }
                    // Released only after writeSampleData, since the recorder reads from the
                    // codec's buffer.
                    encoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            Logger.debug(TAG, "encodeToRecorder() skipped:" + skipped + " bytes:" + bytesRead);
        } finally {
            if (started) {
                encoder.stop();
            }
            encoder.release();
        }
    }

    /**
     * Copies the AAC samples of uri's audio track from startUs up to endUs into track of the
     * recorder, restamped to start at offsetUs.
     */
    public static void copyAacTrack(BaseRecorder recorder, Uri uri, int track, long startUs, long endUs,
                                    long offsetUs) throws IOException, InterruptedException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            MediaSourceHelper.setExtractorSource(extractor, uri);
            int index = AudioTrackSelector.findTrack(extractor, true);
            if (index < 0) {
                throw new IOException("Audio track not found");
            }
            extractor.selectTrack(index);
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            MediaFormat format = extractor.getTrackFormat(index);
            // The buffer must hold the largest sample; 120000 bytes is used when the track states
            // no maximum.
            int maxSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 120000;
            // One heap buffer reused for every sample; readSampleData overwrites it from offset 0.
            ByteBuffer buffer = ByteBuffer.allocate(maxSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                int size = extractor.readSampleData(buffer, 0);
                long pts = extractor.getSampleTime();
                // Copying stops at the file's end or the first sample past endUs, so a sample
                // stamped exactly endUs is still copied.
                if (size < 0 || pts > endUs) {
                    break;
                }
                // Samples before startUs, from the sync seek, are skipped but still advanced past.
                if (pts >= startUs) {
                    // Example: with startUs 3,000,000 and offsetUs 1,000,000, a sample at
                    // 3,023,000 is written at 1,023,000; its extractor flags, such as sync, are
                    // kept.
                    info.set(0, size, pts - startUs + offsetUs, extractor.getSampleFlags());
                    recorder.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
    }
}
