/*
 * Names view ids of the AI screens: the navigation graph with its destinations and actions, and
 * the views of their panels, dialogs and list items. Each aliases an id of the application R
 * class. The same id name always maps to the same integer within one R class, so fields here can
 * equal fields of app.res.ids.ViewIds.
 */
package app.res_ids;

import com.brivovia.videocollage.R;

/**
 * View ids of the AI screens (navigation host, destinations and actions included), their panels,
 * dialogs and lists. Each aliases the generated R id of the same name.
 */
public abstract class ViewIds {

    /**
     * The upper-case fields are the ids of the navigation graph and its destinations. The action
     * fields are navigation action ids, each named for the move it makes, for example
     * actionVidyfyToHistory.
     */
    public static final int GENERATOR_DEST = R.id.GENERATOR_DEST;
    public static final int NAV_GRAPH = R.id.NAV_GRAPH;
    public static final int OBTATIX_DEST = R.id.OBTATIX_DEST;
    public static final int VIDYFY_DEST = R.id.VIDYFY_DEST;
    public static final int actionObtatixToHistory = R.id.actionObtatixToHistory;
    public static final int actionPremium = R.id.actionPremium;
    public static final int actionSecondary = R.id.actionSecondary;
    public static final int actionVidyfyToDetails = R.id.actionVidyfyToDetails;
    public static final int actionVidyfyToHistory = R.id.actionVidyfyToHistory;
    public static final int cancelButton = R.id.cancelButton;
    public static final int cardPreview = R.id.cardPreview;
    public static final int cardView = R.id.cardView;
    public static final int circularIndicator = R.id.circularIndicator;
    /**
     * closeButton and close_button are two different ids, so a layout that declares one is not
     * found by a lookup of the other. videoView and video_view below differ in the same way.
     */
    public static final int closeButton = R.id.closeButton;
    public static final int close_button = R.id.close_button;
    public static final int contentLayout = R.id.contentLayout;
    public static final int controlsLayout = R.id.controlsLayout;
    public static final int createdDate = R.id.createdDate;
    public static final int details = R.id.details;
    public static final int errorText = R.id.errorText;
    public static final int firstButton = R.id.firstButton;
    public static final int frameContainer = R.id.frameContainer;
    public static final int frameOverlay = R.id.frameOverlay;
    public static final int helpButton = R.id.helpButton;
    public static final int itemName = R.id.itemName;
    public static final int linearIndicator = R.id.linearIndicator;
    public static final int menuFilter = R.id.menuFilter;
    public static final int menuSettings = R.id.menuSettings;
    public static final int messageText = R.id.messageText;
    public static final int optionGroup = R.id.optionGroup;
    public static final int overlay = R.id.overlay;
    /**
     * play_button and save_button keep the snake_case resource names and so equal playButton and
     * saveButton of app.res.ids.ViewIds, which alias the same resources.
     */
    public static final int play_button = R.id.play_button;
    public static final int previewImage = R.id.previewImage;
    public static final int primaryButton = R.id.primaryButton;
    public static final int primaryCard = R.id.primaryCard;
    public static final int primaryOption = R.id.primaryOption;
    public static final int progressBar = R.id.progressBar;
    /**
     * radioFirst and radioSecond are separate ids from optionGroup; nothing here ties them
     * together.
     */
    public static final int radioFirst = R.id.radioFirst;
    public static final int radioSecond = R.id.radioSecond;
    public static final int resultImage = R.id.resultImage;
    public static final int retryButton = R.id.retryButton;
    public static final int save_button = R.id.save_button;
    public static final int secondButton = R.id.secondButton;
    public static final int secondaryButton = R.id.secondaryButton;
    public static final int secondaryCard = R.id.secondaryCard;
    public static final int share_button = R.id.share_button;
    public static final int spinner = R.id.spinner;
    public static final int stopButton = R.id.stopButton;
    public static final int styleInfoImageView = R.id.styleInfoImageView;
    public static final int styleInfoTextView = R.id.styleInfoTextView;
    public static final int styleThumbnail = R.id.styleThumbnail;
    public static final int templateBadge = R.id.templateBadge;
    public static final int templateCategory = R.id.templateCategory;
    public static final int templateDescription = R.id.templateDescription;
    public static final int templateName = R.id.templateName;
    public static final int templateOverlay = R.id.templateOverlay;
    public static final int templateThumbnail = R.id.templateThumbnail;
    public static final int textContainer = R.id.textContainer;
    public static final int thumbnailImage = R.id.thumbnailImage;
    public static final int thumbnail_view = R.id.thumbnail_view;
    public static final int title_text = R.id.title_text;
    public static final int videoControlsLayout = R.id.videoControlsLayout;
    public static final int videoView = R.id.videoView;
    public static final int video_view = R.id.video_view;
    public static final int welvodexThumbnail = R.id.welvodexThumbnail;
    /**
     * The last three fields drop the ai_ prefix of their resources, unlike every other field here,
     * which keeps its resource's exact name.
     */
    public static final int progressLayout = R.id.ai_progress_layout;
    public static final int resultLayout = R.id.ai_result_layout;
    public static final int errorLayout = R.id.ai_error_layout;
}
