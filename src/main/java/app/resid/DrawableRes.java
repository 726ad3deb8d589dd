package app.resid;

/**
 * Layouts of the media picker's cells and preview.
 */
public abstract class DrawableRes {

    public static final int album_item = R.layout.picker_album_item;
    public static final int media_item = R.layout.picker_media_item;
    public static final int video_item = R.layout.picker_video_item;
    public static final int previewLayout = R.layout.picker_preview;
}
