/*
 * Gives view ids of several screens short field names; each field equals the R.id entry it names,
 * so a lookup through it finds the same view as a lookup through R. The class has no methods or
 * state. Fields are grouped by screen, and many names differ from their R entry, so search the R
 * name when tracing a view into its layout.
 */
package app.ui2;

/**
 * View ids of the drafts list, the picker grid and the video generator screen. Each aliases the
 * generated R id.
 */
public abstract class ViewIds2 {

    // drafts list (app.picker.ListDialogFragment)
    public static final int paramList = R.id.param_list;
    public static final int expandButton = R.id.expand_button;
    /**
     * findViewById returns the first match under the view it is called on, so an id repeated in
     * several rows has to be looked up from its own row.
     */
    public static final int itemImage = R.id.item_image;
    public static final int itemTitle = R.id.item_title;
    public static final int itemSubtitle = R.id.item_subtitle;
    public static final int itemMore = R.id.item_more;
    public static final int actionSelect = R.id.action_select;
    public static final int actionRename = R.id.action_rename;
    public static final int actionEdit = R.id.action_edit;

    // gradient grid (app.picker.MediaGridFragment)
    public static final int gridView = R.id.media_grid;

    // video generator screen (app.ui2.VideoGeneratorActivity)
    public static final int toolbar = R.id.gen_toolbar;
    /**
     * The generator ids all carry the gen_ prefix in R; toolbar above is gen_toolbar and is a
     * different view from toolbarId in the editor block further down.
     */
    public static final int progressWheel = R.id.gen_progress_wheel;
    public static final int btnPlay = R.id.gen_btn_play;
    public static final int imagePreview = R.id.gen_image_preview;
    public static final int playerContainer = R.id.gen_player_container;
    public static final int altControls = R.id.gen_alt_controls;
    public static final int btnReport = R.id.gen_btn_report;
    public static final int btnUpload = R.id.gen_btn_upload;
    public static final int btnShare = R.id.gen_btn_share;
    public static final int btnCancel = R.id.gen_btn_cancel;
    public static final int btnRemoveAds = R.id.gen_btn_remove_ads;
    public static final int bannerContainer = R.id.gen_banner_container;
    public static final int promoContainer = R.id.gen_promo_container;
    public static final int promptStub = R.id.gen_prompt_stub;
    public static final int playbackOverlay = R.id.gen_playback_overlay;
    public static final int actionShowPath = R.id.gen_show_path;
    public static final int menuDone = R.id.gen_menu_done;
    public static final int menuInfo = R.id.gen_menu_info;
    public static final int menuShare = R.id.gen_menu_share;
    public static final int menuUpload = R.id.gen_menu_upload;
    public static final int menuRemoveAds = R.id.gen_menu_remove_ads;

    // square and slideshow editors (app.res.ids.BaseMediaActivity, app.shop.resourceids.SlideshowActivity)
    public static final int glPreview = R.id.preview_container;
    /**
     * glPreview above resolves to preview_container, so searching the layouts by the field name
     * finds nothing.
     */
    public static final int trimVideo = R.id.trim_video;
    public static final int seekBar = R.id.seek_bar;
    public static final int durationButton = R.id.duration_button;
    public static final int transitionButton = R.id.transition_button;
    public static final int pageIndexGroup = R.id.page_index_group;

    // video editor (host.BaseVideoUIActivity; layouts activity_collage and toolbar_title)
    public static final int rootId = R.id.rootId;
    /**
     * From rootId to gifButton the field names match their R entries exactly, unlike the blocks
     * around them.
     */
    public static final int previewId = R.id.previewId;
    public static final int toolbarId = R.id.toolbarId;
    public static final int toolbarTitleId = R.id.toolbarTitleId;
    public static final int toolbarActionsId = R.id.toolbarActionsId;
    public static final int backStackBarId = R.id.backStackBarId;
    public static final int progressBarId = R.id.progressBarId;
    public static final int playButtonId = R.id.playButtonId;
    public static final int replayButtonId = R.id.replayButtonId;
    public static final int pauseButtonId = R.id.pauseButtonId;
    public static final int leftWatermarkId = R.id.leftWatermarkId;
    public static final int rightWatermarkId = R.id.rightWatermarkId;
    public static final int containerId = R.id.containerId;
    public static final int secondaryContainerId = R.id.secondaryContainerId;
    public static final int progressOverlay = R.id.progressOverlay;
    public static final int adBannerGroup = R.id.adBannerGroup;
    public static final int closeButton = R.id.closeButton;
    public static final int saveButton = R.id.saveButton;
    public static final int toolsButton = R.id.toolsButton;
    public static final int effectsButton = R.id.effectsButton;
    public static final int textButton = R.id.textButton;
    public static final int stickerButton = R.id.stickerButton;
    public static final int gifButton = R.id.gifButton;

    // video editor tool pages (video.ui)
    public static final int THUMBNAIL_GRID = R.id.video_thumbnail_grid;
    /**
     * THUMBNAIL_GRID above is an R.id value, while LayoutIds.THUMBNAIL_GRID in the same package is
     * an R.layout value with the same name; the two are not interchangeable, so qualify each with
     * its class.
     */
    public static final int STATUS_TEXT = R.id.audio_seek_status;
    public static final int START_BUTTON = R.id.audio_seek_start;
    public static final int END_BUTTON = R.id.audio_seek_end;
    public static final int OPTIONAL_BUTTON = R.id.audio_seek_option;
    public static final int RESET_BUTTON = R.id.audio_seek_reset;
    public static final int AUDIO_SEEK_BAR = R.id.audio_seek_bar;
    /**
     * The audio-page ids from STATUS_TEXT down start with audio_ in R, and the trim-page ids from
     * START_MINUS_BUTTON to DURATION_TEXT start with trim_, which is the name to search in the
     * layouts.
     */
    public static final int VOLUME_CONTAINER = R.id.audio_volume_container;
    public static final int VOICE_VOLUME_BAR = R.id.audio_voice_volume;
    public static final int MUSIC_VOLUME_BAR = R.id.audio_music_volume;
    public static final int START_MINUS_BUTTON = R.id.trim_start_minus;
    public static final int START_PLUS_BUTTON = R.id.trim_start_plus;
    public static final int END_MINUS_BUTTON = R.id.trim_end_minus;
    public static final int END_PLUS_BUTTON = R.id.trim_end_plus;
    public static final int START_TIME_TEXT = R.id.trim_start_text;
    public static final int END_TIME_TEXT = R.id.trim_end_text;
    public static final int RANGE_SEEK_BAR = R.id.trim_range_bar;
    public static final int DURATION_TEXT = R.id.trim_duration_text;

    // export resolution / quality dialog (app.video3.VideoExportDialog); its duration text is
    // DURATION_TEXT above
    public static final int RESOLUTION_BUTTON_1 = R.id.export_resolution_1;
    /**
     * The resolution and quality buttons are four fixed ids each, numbered 1 to 4; nothing here
     * ties a number to a resolution or quality value.
     */
    public static final int RESOLUTION_BUTTON_2 = R.id.export_resolution_2;
    public static final int RESOLUTION_BUTTON_3 = R.id.export_resolution_3;
    public static final int RESOLUTION_BUTTON_4 = R.id.export_resolution_4;
    public static final int QUALITY_BUTTON_1 = R.id.export_quality_1;
    public static final int QUALITY_BUTTON_2 = R.id.export_quality_2;
    public static final int QUALITY_BUTTON_3 = R.id.export_quality_3;
    public static final int QUALITY_BUTTON_4 = R.id.export_quality_4;
    public static final int SUMMARY_TEXT = R.id.export_summary;
    public static final int LOCK_ICON = R.id.export_lock_icon;
    public static final int UPGRADE_CONTAINER = R.id.export_upgrade;
    public static final int PRO_NOTE_TEXT = R.id.export_pro_note;
    public static final int QUALITY_NOTE_TEXT = R.id.export_quality_note;
    public static final int BITRATE_TEXT = R.id.export_bitrate;

    // video player of the export result screen (app.video3.VideoPlayerContainer)
    public static final int video_container = R.id.player_video_container;
    /**
     * The player ids keep the snake_case of LayoutIds.video_player_container; in R each one
     * carries a player_ prefix that the field names drop.
     */
    public static final int video_view = R.id.player_video_view;
    public static final int progress_bar = R.id.player_progress_bar;
    public static final int info_text = R.id.player_info_text;
    public static final int play_icon = R.id.player_play_icon;
    public static final int back_button = R.id.player_back_button;
}
