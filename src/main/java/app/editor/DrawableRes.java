package app.editor;

/**
 * Drawable ids of the play buttons that PlayerManager lays over video cells.
 */
public abstract class DrawableRes {

    public static final int ITEM_NORMAL = R.drawable.media_item_normal;
    public static final int ITEM_SELECTED = R.drawable.media_item_selected;
}
