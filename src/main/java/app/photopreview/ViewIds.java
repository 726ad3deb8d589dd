package app.photopreview;

/**
 * View ids of the photo editor.
 */
public final class ViewIds {
    public static final int handleTop = R.id.handleTop;
    public static final int handleRight = R.id.handleRight;
    public static final int handleBottom = R.id.handleBottom;
    public static final int handleLeft = R.id.handleLeft;

    private ViewIds() {}
}
