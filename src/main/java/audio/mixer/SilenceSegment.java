package audio.mixer;

import java.util.Map;

/**
 * Represents a silent segment when there is no audio clip present.
 */

public class SilenceSegment implements AudioSegment {

    private final long startUs;
    private final long endUs;
    private final int repeatCount;
    private long remainingBytes;

    /**
     * remainingBytes stays 0 until start() runs, so reads before then return 0.
     */
    public SilenceSegment(long startUs, long endUs, int repeatCount) {
        this.startUs = startUs;
        this.endUs = endUs;
        this.repeatCount = repeatCount;
    }

    @Override
    public int read(byte[] buffer, int startIdx) {
        // The buffer is left untouched; only the remaining byte count advances.
        int lengthToRead = (int) Math.min(buffer.length - startIdx, remainingBytes);
        remainingBytes -= lengthToRead;
        return lengthToRead;
    }

    @Override
    public float getVolume() {
        return 0f;
    }

    @Override
    public void start() {
        long totalTimeUs = endUs - startUs;
        // A repeatCount of 0 or below counts as a single pass.
        if (repeatCount > 0) {
            totalTimeUs = totalTimeUs * repeatCount;
        }
        // Example: a 1 s span with repeatCount 3 gives 3 × 176400 = 529200 bytes.
        remainingBytes = AudioMixer.microsToBytes(totalTimeUs);
    }

    @Override
    public long getDurationUs() {
        return 0;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void markEnd() {
    }

    @Override
    public boolean shouldRepeat() {
        return false;
    }

    @Override
    public void logSummary() {
    }

    @Override
    public void updateVolume(Map<Integer, Float> volumes) {
    }

    /**
     * Always false, so the mixer ignores this track's buffer while silence is current; read never
     * writes it, and its old contents must not be mixed in.
     */
    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void reset() {
    }

}
