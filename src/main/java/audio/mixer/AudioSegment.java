package audio.mixer;

import java.util.Map;

/**
 * Represents a segment of audio.
 */
public interface AudioSegment {

    /**
     * Reads data into a buffer from a specified offset.
     * Available data will be filled from the specified offset and upto a maximum of the length of the bufer.
     *
     * @param buffer   The buffer to be filled.
     * @param startIdx The offset from which the buffer will be filled.
     * @return The number of bytes read.
     */
    int read(byte[] buffer, int startIdx);

    float getVolume();

    /**
     * Sets up the segment for reading,
     * e.g. setting up number of bytes to read for a PcmFileSegment.
     * This method should be called just before reading your first segment.
     */
    void start();

    long getDurationUs();

    /**
     * Destroy any resources that need to be cleaned up.
     */
    void destroy();

    void markEnd();

    /**
     * AudioTrack2 asks this after a short read; true makes it call reset() and keep reading this
     * segment instead of moving on.
     */
    boolean shouldRepeat();

    void logSummary();

    void updateVolume(Map<Integer, Float> volumes);

    /**
     * A track mixes its current segment's bytes only while this returns true.
     */
    boolean isValid();

    void reset();

}
