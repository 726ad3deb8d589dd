package app.editor;

/**
 * String resources of the video-collage editor.
 */
public final class StringRes {
    public static final int preview_message = R.string.preview_message;
    public static final int previewDialogTitle = R.string.preview_dialog_title;
    public static final int dialog_title = R.string.dialog_title;
    public static final int no_media = R.string.no_media;
    public static final int convert_failed = R.string.convert_failed;
    public static final int no_empty_slot = R.string.no_empty_slot;
    // Clip panel: volume label, play / pause, repeat count.
    public static final int b = R.string.editor_volume;
    public static final int c = R.string.editor_play;
    public static final int d = R.string.editor_pause;
    public static final int f = R.string.editor_no_repeat;
    public static final int g = R.string.editor_repeat_once;
    public static final int h = R.string.editor_repeat_times;

    private StringRes() {}
}
