/*
 * Plays one track as an ordered list of audio segments, read in turn into its own 64 KiB buffer.
 * readBuffer keeps reading until the buffer is full or no segments remain. A segment that returns
 * less than the space left is finished: it is rewound if it should repeat, and otherwise the track
 * moves on to the next one. getVolume and hasValidSegment refer to whichever segment is current,
 * so callers use them after readBuffer.
 */
package audio.mixer;

import android.net.Uri;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AudioTrack2 {

    private String tag = "AudioTrack";
    private final List<AudioSegment> segments = new ArrayList<>();
    public final byte[] buffer = new byte[65536];
    /**
     * Position of the current segment; it reaches segments.size() once every segment has ended.
     */
    private int currentIndex = 0;
    private boolean bufferEmpty = false;
    private int bufferLength;

    public AudioTrack2(int index) {
        tag = tag + index;
    }

    public void addFileSegment(int index, Uri uri, long startTimeUs, long endTimeUs, float volume, int repeatCount) {
        PcmFileSegment segment = new PcmFileSegment(index, uri, startTimeUs, endTimeUs, volume, repeatCount);
        segments.add(segment);
    }

    public void addSilence(long startTimeUs, long endTimeUs, int repeatCount) {
        SilenceSegment segment = new SilenceSegment(startTimeUs, endTimeUs, repeatCount);
        segments.add(segment);
    }

    public void destroy() {
        for (AudioSegment segment : segments) {
            segment.destroy();
        }
        segments.clear();
        Logger.debug(tag, "destroy()");
    }

    public long getDurationUs() {
        long totalTimeUs = 0;
        for (AudioSegment segment : segments) {
            totalTimeUs += segment.getDurationUs();
        }
        return totalTimeUs;
    }

    public int getBufferLength() {
        return bufferLength;
    }

    public float getVolume() {
        // Fails when every segment has ended; the mixer calls hasValidSegment before this. The
        // whole chunk uses the volume of the segment that is current after the read.
        return segments.get(currentIndex).getVolume();
    }

    public void start() {
        for (AudioSegment segment : segments) {
            segment.start();
        }
    }

    public boolean isBufferEmpty() {
        return bufferEmpty;
    }

    public boolean hasValidSegment() {
        return currentIndex < segments.size() && segments.get(currentIndex).isValid();
    }

    public void logSummaries() {
        for (AudioSegment segment : segments) {
            if (segment != null) {
                segment.logSummary();
            }
        }
    }

    public void readBuffer() {
        int totalLen = 0;
        int segRead = 0;
        // Loop until we have buffer to return or we've exhausted all segments.
        while (totalLen < 65536 && currentIndex < segments.size()) {

            // Fills the buffer from offset totalLen, so a chunk can join the end of one segment to
            // the start of the next.
            segRead = segments.get(currentIndex).read(buffer, totalLen);
            // For example, if segment A gives 40000 bytes and then ends, and segment B gives the
            // remaining 25536, the buffer is full and the loop stops with 65536.
            if (segRead < (buffer.length - totalLen)) {
                // There's still buffer left to read, so this is the end of the segment.
                Logger.debug(tag, "end: start:" + totalLen + " segRead:" + segRead);
                if (segments.get(currentIndex).shouldRepeat()) {
                    Logger.debug(tag, "reset");
                    segments.get(currentIndex).reset();
                } else {
                    Logger.debug(tag, "curIndex++");
                    currentIndex++;
                }
            } else {
                totalLen += segRead;
                break;
            }

            // A -1 from a read counts as 0 bytes, so totalLen never falls.
            segRead = segRead == -1 ? 0 : segRead;

            totalLen += segRead;
        }

        bufferLength = totalLen;
        // An empty chunk stops this track from adding to the mix, even while its segment is still
        // valid.
        bufferEmpty = totalLen <= 0;
    }

    public void markEnd() {
        for (AudioSegment segment : segments) {
            segment.markEnd();
        }
    }

    public void updateVolumes(Map<Integer, Float> volumes) {
        for (AudioSegment segment : segments) {
            segment.updateVolume(volumes);
        }
    }

}
