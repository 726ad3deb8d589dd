/*
 * Names the string resources of the photo collage editor, the Home settings tab and the sticker
 * picker, each aliasing one entry of the app.photopreview R class. Editor field names mostly drop
 * the photo_ prefix of their resource, so a field's resource is found by adding that prefix back.
 * The settings entries use a settings_ prefix instead.
 */
package app.photopreview;

/**
 * Strings of the photo collage editor.
 */
public final class StringRes {
    /**
     * Field names and resource names need not agree in spelling or style, and both camelCase and
     * underscore names occur. Only the R reference on the right decides which text a field shows.
     */
    public static final int addLabel = R.string.photo_add_label;
    public static final int adjust = R.string.photo_adjust;
    public static final int backgroundLabel = R.string.photo_background_label;
    public static final int borderLabel = R.string.photo_border_label;
    public static final int camera = R.string.photo_camera;
    public static final int color = R.string.photo_color;
    public static final int copy = R.string.photo_copy;
    public static final int delete = R.string.photo_delete;
    public static final int drawLabel = R.string.photo_draw_label;
    public static final int effect = R.string.photo_effect;
    public static final int effectLabel = R.string.photo_effect_label;
    public static final int eraser = R.string.photo_eraser;
    public static final int exitConfirm = R.string.photo_exit_confirm;
    public static final int flipHorizontal = R.string.photo_flip_horizontal;
    public static final int flipVertical = R.string.photo_flip_vertical;
    public static final int frameLabel = R.string.photo_frame_label;
    public static final int gallery = R.string.photo_gallery;
    public static final int layoutLabel = R.string.photo_layout_label;
    public static final int menu_split = R.string.photo_menu_split;
    public static final int noSpaceMessage = R.string.photo_no_space_message;
    public static final int photoGallery = R.string.photo_photo_gallery;
    public static final int randomLabel = R.string.photo_random_label;
    public static final int resoLabel = R.string.photo_reso_label;
    public static final int rotateRight = R.string.photo_rotate_right;
    public static final int sticker = R.string.photo_sticker;
    public static final int stickerLabel = R.string.photo_sticker_label;
    public static final int sticker_limit_reached = R.string.photo_sticker_limit_reached;
    public static final int swap = R.string.photo_swap;
    public static final int swapLabel = R.string.photo_swap_label;
    public static final int textLabel = R.string.photo_text_label;
    public static final int tilt = R.string.photo_tilt;
    public static final int valueLabel = R.string.photo_value_label;

    // settings tab on Home (app.textedit.SettingsFragment)
    public static final int sign_in = R.string.settings_sign_in;
    /**
     * This is an R.string id. ViewIds in this package has a field of the same name that holds an
     * R.id value, and the two are not interchangeable.
     */
    public static final int premium = R.string.settings_premium;
    public static final int web_version = R.string.settings_web_version;
    // RevenueCat public SDK key (CorePhotoApplication); empty in this build
    public static final int revenueCatApiKey = R.string.revenuecat_api_key;

    // sticker picker (sticker.StickerAdapter)
    public static final int maxStickersSelected = R.string.max_stickers_selected;

    /**
     * Private constructor: the class only holds constants.
     */
    private StringRes() {}
}
