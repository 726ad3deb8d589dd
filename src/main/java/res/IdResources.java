/*
 * Aliases R.id entries of the community screens as int constants, each holding the id of the view
 * it is named after. Several snake_case fields drop the community_ prefix that their R entry
 * carries, so search layouts by the R name, not the field name.
 */
package res;

/**
 * View ids of the community screens: feed tabs, post rows, post detail, profile, admin, download
 * and upload dialogs.
 */
public final class IdResources {

    /**
     * For example, button_download_action maps to community_button_download_action, while
     * camelCase fields such as interactionDate map to interaction_date with no prefix.
     */
    public static final int button_download_action = R.id.community_button_download_action;
    public static final int button_submit = R.id.community_button_submit;
    public static final int image_thumbnail = R.id.community_image_thumbnail;
    /**
     * Row views of the interactions list: date, name and interaction type.
     */
    public static final int interactionDate = R.id.interaction_date;
    public static final int interactionName = R.id.interaction_name;
    public static final int interactionType = R.id.interaction_type;
    /**
     * player_view and postPlayerView are two separate ids, community_player_view and
     * post_player_view; use the one that the inflated layout contains.
     */
    public static final int player_view = R.id.community_player_view;
    /**
     * Post row views: avatar, container, thumbnail, title, the comment, delete, like, publish,
     * save, share and user buttons, and the like, save and view counters.
     */
    public static final int postAvatar = R.id.post_avatar;
    public static final int postCommentButton = R.id.post_comment_button;
    public static final int postContainer = R.id.post_container;
    public static final int postDeleteButton = R.id.post_delete_button;
    public static final int postLikeButton = R.id.post_like_button;
    public static final int postLikeCount = R.id.post_like_count;
    public static final int postPlayerView = R.id.post_player_view;
    public static final int postPublishButton = R.id.post_publish_button;
    public static final int postSaveButton = R.id.post_save_button;
    public static final int postSaveCount = R.id.post_save_count;
    public static final int postShareButton = R.id.post_share_button;
    public static final int postThumbnail = R.id.post_thumbnail;
    public static final int postTitle = R.id.post_title;
    public static final int postUserButton = R.id.post_user_button;
    public static final int postViewCount = R.id.post_view_count;
    /**
     * Profile screen views: avatar, name, edit switch, inputs for four social links, and the save,
     * cancel and log-off controls with a log-off notice.
     */
    public static final int profile_avatar_image = R.id.profile_avatar_image;
    public static final int profile_cancel_button = R.id.profile_cancel_button;
    public static final int profile_edit_switch = R.id.profile_edit_switch;
    public static final int profile_instagram_input = R.id.profile_instagram_input;
    public static final int profile_linkedin_input = R.id.profile_linkedin_input;
    public static final int profile_logoff_button = R.id.profile_logoff_button;
    public static final int profile_logoff_notice_text = R.id.profile_logoff_notice_text;
    public static final int profile_name_text = R.id.profile_name_text;
    public static final int profile_save_button = R.id.profile_save_button;
    public static final int profile_tiktok_input = R.id.profile_tiktok_input;
    public static final int profile_x_input = R.id.profile_x_input;
    /**
     * Progress bars, the status radio group with its show and hide choices, the two lists, and the
     * blocked, featured and template switches.
     */
    public static final int progress_download = R.id.community_progress_download;
    public static final int progress_indicator = R.id.community_progress_indicator;
    public static final int radio_group = R.id.community_radio_group;
    public static final int radio_hide = R.id.community_radio_hide;
    public static final int radio_show = R.id.community_radio_show;
    public static final int radio_status = R.id.community_radio_status;
    public static final int recycler_interactions = R.id.community_recycler_interactions;
    public static final int recycler_view = R.id.community_recycler_view;
    public static final int switch_blocked = R.id.community_switch_blocked;
    public static final int switch_featured = R.id.community_switch_featured;
    public static final int switch_template = R.id.community_switch_template;
    /**
     * Text views for the download status and for the download, like, save and share counts.
     */
    public static final int text_download_status = R.id.community_text_download_status;
    public static final int text_downloads = R.id.community_text_downloads;
    public static final int text_likes = R.id.community_text_likes;
    public static final int text_saves = R.id.community_text_saves;
    public static final int text_shares = R.id.community_text_shares;
    /**
     * Upload dialog ids fall into groups named feedback, login, options, progress, status radios
     * and terms; each group has a container id plus its own inputs and buttons.
     */
    public static final int upload_action_button = R.id.upload_action_button;
    public static final int upload_feedback_checkbox = R.id.upload_feedback_checkbox;
    public static final int upload_feedback_group = R.id.upload_feedback_group;
    public static final int upload_feedback_input = R.id.upload_feedback_input;
    public static final int upload_feedback_input_layout = R.id.upload_feedback_input_layout;
    public static final int upload_feedback_send_button = R.id.upload_feedback_send_button;
    public static final int upload_login_button = R.id.upload_login_button;
    public static final int upload_login_group = R.id.upload_login_group;
    public static final int upload_options_continue_button = R.id.upload_options_continue_button;
    public static final int upload_options_description_input = R.id.upload_options_description_input;
    public static final int upload_options_group = R.id.upload_options_group;
    public static final int upload_options_input_layout = R.id.upload_options_input_layout;
    public static final int upload_progress_group = R.id.upload_progress_group;
    public static final int upload_progress_indicator = R.id.upload_progress_indicator;
    public static final int upload_status_default_radio = R.id.upload_status_default_radio;
    public static final int upload_status_other_radio = R.id.upload_status_other_radio;
    public static final int upload_status_premium_radio = R.id.upload_status_premium_radio;
    public static final int upload_status_radio_group = R.id.upload_status_radio_group;
    public static final int upload_status_text = R.id.upload_status_text;
    public static final int upload_terms_accept_button = R.id.upload_terms_accept_button;
    public static final int upload_terms_group = R.id.upload_terms_group;
    public static final int upload_terms_text = R.id.upload_terms_text;
    /**
     * Container that holds the community video.
     */
    public static final int video_container = R.id.community_video_container;
    /**
     * Tab strip and pager of the community screen; unlike the fields above, these camelCase names
     * keep the community part of their R names.
     */
    public static final int communityTabs = R.id.community_tabs;
    public static final int communityPager = R.id.community_pager;
}
