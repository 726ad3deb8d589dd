package app.resid;

/**
 * View ids of the media picker's cells and preview.
 */
public abstract class ViewIds {

    public static final int selectionCount = R.id.count_text;
    public static final int previewButton = R.id.check_icon;
    public static final int previewImage = R.id.preview_image;
    public static final int previewName = R.id.preview_name;
}
