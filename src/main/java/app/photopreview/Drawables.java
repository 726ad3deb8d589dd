/*
 * Gives the photo editor, the sticker picker and the photo preview names for drawable resources of
 * the app.photopreview R class. Several names share one resource, so the look of all of them
 * changes in one place.
 */
package app.photopreview;

/**
 * Drawable resources of the photo editor.
 */
public final class Drawables {
    public static final int shape_icon = R.drawable.shape_icon;
    /**
     * backIcon, the undo and redo icons and stickerPlaceholder all resolve to shape_icon, so
     * editing that drawable changes every one of them at once.
     */
    public static final int backIcon = R.drawable.shape_icon;
    /**
     * backButtonBackground and itemBackground point at the same drawable, as do categoryBackground
     * and stickerBackground below.
     */
    public static final int backButtonBackground = R.drawable.photo_item_background;
    public static final int itemBackground = R.drawable.photo_item_background;
    public static final int highlight = R.drawable.photo_highlight;
    public static final int colorStripImage = R.drawable.text_palette;
    public static final int undoEnabled = R.drawable.shape_icon;
    public static final int undoDisabled = R.drawable.shape_icon;
    public static final int redoEnabled = R.drawable.shape_icon;
    public static final int redoDisabled = R.drawable.shape_icon;

    // sticker picker (app.textedit.StickerFragment, sticker.StickerAdapter)
    public static final int categoryBackground = R.drawable.sticker_item_background;
    public static final int stickerBackground = R.drawable.sticker_item_background;
    public static final int stickerPlaceholder = R.drawable.shape_icon;

    /**
     * No instances; only the static ids are used.
     */
    private Drawables() {}
    // photo preview placeholder (app.photopreview.BasePhotoPreviewActivity)
    public static final int placeholder = R.drawable.ai_placeholder;
}
