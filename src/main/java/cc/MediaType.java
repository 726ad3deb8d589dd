package cc;

/**
 * Stream kind handed to the native grabber; value follows FFmpeg's AVMediaType (video 0, audio 1).
 */
public enum MediaType {
    VIDEO(0),
    AUDIO(1);

    public final int value;

    MediaType(int value) {
        this.value = value;
    }
}
