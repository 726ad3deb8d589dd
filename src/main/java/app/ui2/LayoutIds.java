package app.ui2;

/**
 * Layouts of the drafts list and the video generator screen. Each aliases the generated R entry.
 */
public abstract class LayoutIds {

    // drafts list (app.picker.ListDialogFragment)
    public static final int listDialog = R.layout.list_dialog;
    public static final int listItem = R.layout.list_dialog_item;
    public static final int listPopup = R.layout.list_dialog_popup;

    // video generator screen (app.ui2.VideoGeneratorActivity)
    public static final int activityVideoGenerator = R.layout.activity_video_generator;

    // square video editor (app.res.ids.BaseMediaActivity)
    public static final int mediaActivity = R.layout.activity_media_editor;
    // toolbar content of the video editor (host.BaseVideoUIActivity)
    public static final int toolbarTitleLayout = R.layout.toolbar_title;

    // video editor tool pages (video.ui.ThumbnailGridFragment, EmptyFragment, AudioSeekFragment,
    // VideoTrimFragment)
    public static final int THUMBNAIL_GRID = R.layout.video_thumbnail_grid;
    public static final int EMPTY = R.layout.video_empty_page;
    public static final int AUDIO_SEEK = R.layout.video_audio_seek;
    public static final int VIDEO_TRIM = R.layout.video_trim;

    // export resolution / quality dialog (app.video3.VideoExportDialog)
    public static final int VIDEO_EXPORT_DIALOG = R.layout.video_export_dialog;

    // video player of the export result screen (app.video3.VideoPlayerContainer)
    public static final int video_player_container = R.layout.video_player_container;
}
