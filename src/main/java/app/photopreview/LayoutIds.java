package app.photopreview;

/**
 * Layouts (and the menu) of the photo collage screens: the template host and the photo editor
 * with its panels.
 */
public final class LayoutIds {
    public static final int collage = R.layout.photo_collage_templates;
    public static final int editor = R.layout.photo_editor;
    public static final int editorOptions = R.layout.photo_editor_options;
    public static final int editorMenu = R.menu.photo_editor;
    public static final int colorPanel = R.layout.photo_color_panel;
    public static final int dualSlider = R.layout.photo_dual_slider;
    public static final int singleSlider = R.layout.photo_single_slider;
    public static final int gridPanel = R.layout.photo_grid_panel;
    public static final int effectPanel = R.layout.photo_effect_panel;
    public static final int effectSlider = R.layout.photo_effect_slider;

    // settings tab on Home (app.textedit.SettingsFragment)
    public static final int fragment_settings = R.layout.fragment_settings;

    // sticker picker (app.textedit.StickerFragment, StickerGridFragment) and template pages
    public static final int fragmentStickers = R.layout.fragment_stickers;
    public static final int stickerGrid = R.layout.sticker_grid;
    public static final int templatePage = R.layout.template_page;

    // permission gate (app.photopreview.SplashScreenBaseActivity)
    public static final int splash = R.layout.activity_splash;

    // photo preview (app.photopreview.BasePhotoPreviewActivity)
    public static final int photoPreview = R.layout.photo_preview;

    private LayoutIds() {}
}
