package app.editor;

/**
 * Layouts of the video-collage editor and its panels.
 */
public final class LayoutIds {
    public static final int fragmentTemplatePager = R.layout.fragment_template_pager;
    public static final int activity_collage = R.layout.activity_collage;
    public static final int overlayPanel = R.layout.fragment_overlay;

    // panels of the editor (app.collage3) and their list rows (app.adapter)
    public static final int mainPanel = R.layout.collage_panel_main;
    public static final int backgroundLayout = R.layout.collage_panel_background;
    public static final int collageAudioLayout = R.layout.collage_panel_clips;
    public static final int collageMusicLayout = R.layout.collage_panel_music;
    public static final int f = R.layout.collage_panel_part;
    public static final int fragmentLayoutSelect = R.layout.collage_panel_play_mode;
    public static final int fragmentPreview = R.layout.collage_panel_preview;
    public static final int fragmentSettings = R.layout.collage_panel_border;
    public static final int itemMediaList = R.layout.collage_item_media;
    public static final int itemRangeList = R.layout.collage_item_range;
    public static final int itemReorderList = R.layout.collage_item_reorder;

    private LayoutIds() {}
}
