package app.resid;

/**
 * Strings of the media picker.
 */
public abstract class IdRes {

    public static final int selectedAlbumTitle = R.string.picker_selected_album;
}
