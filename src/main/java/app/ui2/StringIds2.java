/*
 * Gives the string resources of several screens short names, grouped by screen. Every field is a
 * plain int id, not text: read it through a Context or pass it to a setter that takes a resource
 * id.
 */
package app.ui2;

/**
 * String ids of the export, editor and result screens. Each aliases the generated R entry of the
 * same name (res/values/strings_ui2.xml).
 */
public abstract class StringIds2 {

    // export service notification
    public static final int notificationText = R.string.notificationText;

    // video info dialog; the values are appended to these labels
    public static final int video_resolution = R.string.video_resolution;
    public static final int video_duration = R.string.video_duration;
    public static final int video_size = R.string.video_size;
    public static final int video_path = R.string.video_path;
    public static final int video_info_title = R.string.video_info_title;

    // export settings dialog
    public static final int PREMIUM_TITLE = R.string.PREMIUM_TITLE;
    /**
     * Upper-case names here and TRIM_DURATION below are aliases like the camel-case ones; the case
     * says nothing about how the string is used.
     */
    public static final int SUMMARY_FORMAT = R.string.SUMMARY_FORMAT;
    public static final int EXPORT = R.string.EXPORT;

    // drafts list
    public static final int addNew = R.string.addNew;
    public static final int renameTitle = R.string.renameTitle;

    // video editor
    public static final int watermarkMessage = R.string.watermarkMessage;
    /**
     * Each of these editor strings is a separate resource, so rewording one dialog's text leaves
     * the other dialogs unchanged.
     */
    public static final int saveMessage = R.string.saveMessage;
    public static final int giphyHint = R.string.giphyHint;
    public static final int gifLimitTitle = R.string.gifLimitTitle;
    public static final int gifLimitMessage = R.string.gifLimitMessage;
    public static final int exitMessage = R.string.exitMessage;
    public static final int discardMessage = R.string.discardMessage;
    public static final int cancelLabel = R.string.cancelLabel;
    public static final int exitLabel = R.string.exitLabel;
    public static final int dialogTitle = R.string.dialogTitle;
    public static final int rewardTitle = R.string.rewardTitle;
    public static final int rewardMessage = R.string.rewardMessage;
    public static final int rewardLabel = R.string.rewardLabel;

    // trim screen
    public static final int TRIM_DURATION = R.string.TRIM_DURATION;

    // video generator screen
    public static final int msgGenerateFailed = R.string.msgGenerateFailed;
    public static final int actionReport = R.string.actionReport;
    public static final int msgPreparing = R.string.msgPreparing;
    public static final int actionDone = R.string.actionDone;
    public static final int msgCancelConfirm = R.string.msgCancelConfirm;
    public static final int msgExitConfirm = R.string.msgExitConfirm;
    public static final int actionGoHome = R.string.actionGoHome;
    public static final int msgSavedPath = R.string.msgSavedPath;
    public static final int purchaseTitle = R.string.purchaseTitle;
}
