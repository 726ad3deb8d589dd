/*
 * Names the view ids that the photo editor, the Home settings tab, the sticker picker and the
 * photo preview look up, each aliasing one id of the app.photopreview R class. An id is only a
 * name: any layout that declares it yields the same value, so two screens that share a resource
 * name also share the constant.
 */
package app.photopreview;

/**
 * View ids of the photo editor.
 */
public final class ViewIds {
    /**
     * The four edge handles have one id per side, ordered top, right, bottom, left.
     */
    public static final int handleTop = R.id.handleTop;
    public static final int handleRight = R.id.handleRight;
    public static final int handleBottom = R.id.handleBottom;
    public static final int handleLeft = R.id.handleLeft;
    /**
     * gridView aliases template_grid, a name unlike the field's, so searching for the field name
     * will not find the layout that declares it.
     */
    public static final int gridView = R.id.template_grid;
    // photo editor
    public static final int adContainer = R.id.photo_ad_container;
    /**
     * Most editor ids carry a photo_ prefix in the resource that the field name drops. addId and
     * placeholderId add an Id suffix instead, and rootId is a different view from root further
     * down, which aliases photo_preview_root.
     */
    public static final int addId = R.id.photo_add;
    public static final int addPhotoButton = R.id.photo_add_photo_button;
    public static final int alphaRow = R.id.photo_alpha_row;
    public static final int bottomBar = R.id.photo_bottom_bar;
    public static final int cancelButton = R.id.photo_cancel_button;
    public static final int collageRoot = R.id.photo_collage_root;
    public static final int colorCursor = R.id.photo_color_cursor;
    public static final int colorStrip = R.id.photo_color_strip;
    public static final int confirmButton = R.id.photo_confirm_button;
    public static final int contentContainer = R.id.photo_content_container;
    public static final int deleteHandle = R.id.photo_delete_handle;
    public static final int drawingView = R.id.photo_drawing_view;
    public static final int editPanelRoot = R.id.photo_edit_panel_root;
    public static final int extraButton = R.id.photo_extra_button;
    /**
     * fragmentContainer and toolbar alias unprefixed resource names, so any layout declaring
     * fragment_container or toolbar resolves to these same constants.
     */
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int label = R.id.photo_label;
    public static final int mainLayout = R.id.photo_main_layout;
    public static final int menuBack = R.id.photo_menu_back;
    public static final int menuButton = R.id.photo_menu_button;
    public static final int menuClose = R.id.photo_menu_close;
    public static final int menuLayout = R.id.photo_menu_layout;
    public static final int modeFirst = R.id.photo_mode_first;
    public static final int modeGroup = R.id.photo_mode_group;
    public static final int modeSecond = R.id.photo_mode_second;
    public static final int optionFirst = R.id.photo_option_first;
    public static final int optionSecond = R.id.photo_option_second;
    public static final int panelLayout = R.id.photo_panel_layout;
    public static final int placeholderId = R.id.photo_placeholder;
    public static final int progressBar = R.id.photo_progress_bar;
    public static final int redoIcon = R.id.photo_redo_icon;
    public static final int replacePhotoButton = R.id.photo_replace_photo_button;
    public static final int rootId = R.id.photo_root;
    public static final int rotateHandle = R.id.photo_rotate_handle;
    public static final int saveButton = R.id.photo_save_button;
    public static final int secondaryLayout = R.id.photo_secondary_layout;
    /**
     * seekBar and seekBar2 are two distinct ids; a lookup of one never returns the view holding
     * the other.
     */
    public static final int seekBar = R.id.photo_seek_bar;
    public static final int seekBar2 = R.id.photo_seek_bar_2;
    public static final int settingsButton = R.id.photo_settings_button;
    public static final int sliderTitle = R.id.photo_slider_title;
    public static final int toolbar = R.id.toolbar;
    public static final int undoIcon = R.id.photo_undo_icon;

    // settings tab on Home
    public static final int settings_container = R.id.settings_container;

    // sticker picker (app.textedit.StickerFragment)
    public static final int categoryScrollView = R.id.sticker_category_scroll;
    /**
     * The sticker picker ids use a sticker_ prefix in the resource that the fields drop, so
     * backButton here is sticker_back_button and not a general back button.
     */
    public static final int categoryContainer = R.id.sticker_category_container;
    public static final int backButton = R.id.sticker_back_button;
    public static final int doneButton = R.id.sticker_done_button;
    public static final int galleryButton = R.id.sticker_gallery_button;
    public static final int shopButton = R.id.sticker_shop_button;
    public static final int countText = R.id.sticker_count_text;
    public static final int stickerPager = R.id.sticker_pager;

    // photo preview (app.photopreview.BasePhotoPreviewActivity)
    public static final int root = R.id.photo_preview_root;
    /**
     * Preview ids use a preview_ prefix in the resource. photoView and fullPhotoView are different
     * ids, as are closePreview and done.
     */
    public static final int photoView = R.id.preview_photo_view;
    public static final int fullPhotoView = R.id.preview_full_photo_view;
    public static final int previewPanel = R.id.preview_panel;
    public static final int previewTitle = R.id.preview_title;
    public static final int previewInfo = R.id.preview_info;
    public static final int promptStub = R.id.preview_prompt_stub;
    public static final int mediaButton = R.id.preview_media_button;
    public static final int obtatix = R.id.preview_obtatix;
    /**
     * premium here is an R.id value, while StringRes.premium is an R.string value with the same
     * field name; they are not interchangeable.
     */
    public static final int premium = R.id.preview_premium;
    public static final int closePreview = R.id.preview_close;
    public static final int done = R.id.preview_done;
    public static final int navigate = R.id.preview_navigate;
    public static final int photoAction = R.id.preview_photo_action;
    public static final int mediaMenuItem = R.id.preview_media_menu_item;
    public static final int progress = R.id.preview_progress;

    /**
     * Private constructor: the class only holds constants.
     */
    private ViewIds() {}
}
