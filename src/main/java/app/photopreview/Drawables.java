package app.photopreview;

/**
 * Drawable resources of the photo editor.
 */
public final class Drawables {
    public static final int shape_icon = R.drawable.shape_icon;

    private Drawables() {}
}
