package cc;

/**
 * Video encoder used by the native recorder. The values match the PREF_VIDEO_ENCODER setting,
 * where "0" selects MPEG and "1" H264.
 */
public enum Alignment {
    MPEG(0),
    H264(1);

    public final int value;

    Alignment(int value) {
        this.value = value;
    }
}
