/*
 * Plays a time range from an audio source, using a decoded PCM cache file named after the MD5 of
 * the URI, so sources with the same URI share one decode. start decodes the source unless a
 * non-empty cache file already exists, then opens the file and seeks to the range. read copies
 * bytes until the range is used up. reset seeks back and counts a repetition, and shouldRepeat
 * decides from that count, the repeat count and the end flag. Any failure in start or reset marks
 * the segment invalid, so read returns 0 and the mixer skips it.
 */
package audio.mixer;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.base.BaseApp;
import app.collage.CollageUtils;
import app.media2.FileUtils;
import app.media2.MediaStoreUtils;
import app.media2.PackageUtils;
import app.media2.UriUtils;

import com.android.jni.AudioDecoder;

import crashlog.CrashReporter;

import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

/**
 * Represents a segment of a PCM file.
 */

public class PcmFileSegment implements AudioSegment {

    /**
     * Key matched against the map in updateVolume.
     */
    private final int segmentIndex;
    private final Uri uri;
    private final long startUs;
    private final StringBuilder log;
    /**
     * Not final: an end of -1 is replaced in start by the decoded file's length.
     */
    private long endUs;
    /**
     * volatile, so a write from updateVolume becomes visible to a thread that calls getVolume.
     */
    private volatile float volume;
    private final int repeatCount;
    private RandomAccessFile file;
    /**
     * Bytes still allowed in the current pass; seekToStart restores it for each repetition.
     */
    private long bytesRemaining;
    private boolean ended;
    private int repeatIndex;
    private boolean valid;

    public PcmFileSegment(int index, Uri uri, long startTimeUs, long endTimeUs, float volume, int repeatCount) {
        this.segmentIndex = index;
        this.uri = uri;
        this.startUs = startTimeUs;
        this.endUs = endTimeUs;
        this.volume = volume;
        this.repeatCount = repeatCount;
        this.ended = false;
        this.log = new StringBuilder("AudioTrackSegment" + index);
    }

    private void closeFile() throws IOException {
        if (file != null) {
            file.close();
        }
    }

    public static void deleteDecodedPcm(Uri uri) {
        // Builds the same cache name that start uses, so the next start decodes the source again.
        File file = FileUtils.createCacheFile(("decode_pcm_" + PackageUtils.INSTANCE.md5(uri.toString()) + ".pcm"), false);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Only acts once the file is open. For example, a start of 2 s and an end of 5 s seek to byte
     * 352800 and allow 529200 bytes.
     */
    private void seekToStart() throws IOException {
        // Calculate how much data to read.
        if (file != null) {
            long totalTimeUs = endUs - startUs;
            bytesRemaining = AudioMixer.microsToBytes(totalTimeUs);
            Logger.debug("AudioTrackSegment", "numOfBytesToRead:" + bytesRemaining);
            long startAt = AudioMixer.microsToBytes(startUs);
            file.seek(startAt);
        }
    }

    @Override
    public int read(byte[] buffer, int startIdx) {
        int read = 0;
        if (valid) {
            // Read from the file to the buffer.
            try {
                // Reads no further than the space left in the buffer or in the range. At 0
                // remaining it reads nothing, and the track treats the segment as finished.
                int lengthToRead = (int) Math.min(buffer.length - startIdx, bytesRemaining);
                read = file.read(buffer, startIdx, lengthToRead);
                bytesRemaining -= read;
            } catch (IOException e) {
                log.append(" read() ").append(e.getMessage());
                e.printStackTrace();
            }
        }
        return read;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void start() {
        Logger.debug("AudioTrackSegment", ("startTimeUs:" + startUs + " endTimeUs:" + endUs + " volume:" + volume + " repeatCount:" + repeatCount));
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            File pcmFile = FileUtils.createCacheFile(("decode_pcm_" + PackageUtils.INSTANCE.md5(uri.toString()) + ".pcm"), false);
            Logger.debug("AudioTrackSegment", ("audioUri:" + uri + " pcm file name:" + pcmFile.getAbsolutePath() + " exists:" + pcmFile.exists() + " length:" + pcmFile.length()));

            // Reuses any non-empty cache file without decoding, whatever source produced it.
            if (pcmFile.exists() && pcmFile.length() > 0) {
                log.append(" useExistingPCM");
                Logger.debug("AudioTrackSegment", "Use existing PCM file.");
            } else {
                final String path = UriUtils.getFilePath(uri);
                // The source is decoded straight from its file path when that path is usable;
                // otherwise it goes through a descriptor from the content resolver.
                boolean canUseFile = (path != null && (PackageUtils.canUseLegacyStorage(path) || MediaStoreUtils.isFileUri(uri)));
                Logger.debug("AudioTrackSegment", ("path:" + path));
                log.append(" canUseFile:").append(canUseFile);
                log.append(" uri:").append(uri);
                log.append(" path:").append(path);
                CrashReporter.log(("id:" + segmentIndex + " canUseFile:" + canUseFile + " path:" + path));

                if (canUseFile) {
                    AudioDecoder.Companion.decode(path, pcmFile.getAbsolutePath(), 0, -1);
                } else {
                    parcelFileDescriptor = BaseApp.getAppContext().getContentResolver().openFileDescriptor(uri, "r");
                    CrashReporter.log(("id:" + segmentIndex + " nativeDecodeFD()"));
                    if (parcelFileDescriptor != null) {
                        AudioDecoder.Companion.decodeFd(parcelFileDescriptor.getFd(), pcmFile.getAbsolutePath(), 0, -1);
                    }
                }
            }
            // An end of -1 means the segment runs to the end of the decoded file.
            if (endUs == -1) {
                endUs = AudioMixer.bytesToUs(pcmFile.length());
            }
            // Opening and seeking come after the end fix, so bytesRemaining is based on the final
            // endUs.
            file = new RandomAccessFile(pcmFile, "r");
            seekToStart();
            valid = true;
        } catch (Exception e) {
            // Any exception, including a failed decode or open, leaves the segment unreadable
            // instead of stopping playback.
            valid = false;
            log.append(" init() ").append(e.getMessage());
            e.printStackTrace();
        } finally {
            // The descriptor is only needed while decoding, so it is closed whether start succeeds
            // or not.
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public long getDurationUs() {
        return endUs - startUs;
    }

    @Override
    public void destroy() {
        try {
            closeFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void markEnd() {
        ended = true;
    }

    @Override
    public boolean shouldRepeat() {
        // The ended flag is set by markEnd; AudioMixer sets it on every track, or only on the
        // primary track in parallel mode.
        return CollageUtils.hasNextPart(ended, repeatIndex, repeatCount);
    }

    @Override
    public void logSummary() {
        CrashReporter.log(log.toString());
    }

    @Override
    public void updateVolume(Map<Integer, Float> volumes) {
        for (Map.Entry<Integer, Float> item : volumes.entrySet()) {
            // The key is unboxed, so the comparison is by value, and the first matching entry
            // wins.
            if (item.getKey() == segmentIndex) {
                volume = item.getValue();
                break;
            }
        }
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void reset() {
        try {
            // The seek comes first, so a repetition is counted only after it succeeds; a failed
            // seek stops the segment instead.
            seekToStart();
            repeatIndex++;
        } catch (IOException e) {
            valid = false;
            log.append(" reset() ").append(e.getMessage());
            e.printStackTrace();
        }
    }

}
