package app.editor;

/**
 * String resources of the video-collage editor.
 */
public final class StringRes {
    public static final int preview_message = R.string.preview_message;

    private StringRes() {}
}
