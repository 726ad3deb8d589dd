package app.editor;

/**
 * Drawable ids of the play buttons that PlayerManager lays over video cells.
 */
public abstract class DrawableRes {

    public static final int ITEM_NORMAL = R.drawable.media_item_normal;
    public static final int ITEM_SELECTED = R.drawable.media_item_selected;
    // Icons of the editor panels (play, pause, audio track, colour-strip mask): the app's shape icon.
    public static final int audioTrackIcon = R.drawable.shape_icon;
    public static final int d = R.drawable.shape_icon;
    public static final int f = R.drawable.shape_icon;
    public static final int maskDrawable = R.drawable.text_palette; // colour strip sampled by BackgroundFragment
    public static final int pauseIcon = R.drawable.shape_icon;
    public static final int playDisabled = R.drawable.shape_icon;
    public static final int playIcon = R.drawable.shape_icon;
    public static final int playNormal = R.drawable.shape_icon;
    public static final int playSelected = R.drawable.shape_icon;
}
