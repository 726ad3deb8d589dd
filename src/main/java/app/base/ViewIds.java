package app.base;

/**
 * View ids of the shared layouts.
 */
public final class ViewIds {
    public static final int ratingBar = R.id.ratingBar;

    private ViewIds() {}
}
