/*
 * Collects the string entries that the community screens and the sign-in read, as int constants,
 * so callers use StringRes fields rather than the R.string names. Most fields drop the community_
 * prefix of their target and keep its snake_case spelling. A few use camelCase, and three point at
 * entries that have no such prefix.
 */
package res;

/**
 * Strings of the community screens and the sign-in.
 */
public final class StringRes {

    public static final int cancel = R.string.community_cancel;
    public static final int confirm_log_off = R.string.community_confirm_log_off;
    public static final int delete = R.string.community_delete;
    public static final int delete_post_message = R.string.community_delete_post_message;
    public static final int delete_post_title = R.string.community_delete_post_title;
    public static final int download = R.string.community_download;
    public static final int download_complete = R.string.community_download_complete;
    public static final int download_failed = R.string.community_download_failed;
    public static final int download_in_progress = R.string.community_download_in_progress;
    public static final int download_prompt = R.string.community_download_prompt;
    public static final int downloading = R.string.community_downloading;
    public static final int log_off = R.string.community_log_off;
    /**
     * loginSuccess and profileUpdated, like the tab fields below, rename a snake_case target in
     * camelCase; callers must use these spellings.
     */
    public static final int loginSuccess = R.string.community_login_success;
    public static final int open = R.string.community_open;
    public static final int profileUpdated = R.string.community_profile_updated;
    public static final int retry = R.string.community_retry;
    /**
     * server_url, webClientId and website_url target entries without the community_ prefix, so
     * they are the only fields here whose target is not a community_ entry.
     */
    public static final int server_url = R.string.server_url;
    public static final int upload_description_required = R.string.community_upload_description_required;
    public static final int upload_done = R.string.community_upload_done;
    public static final int upload_succeeded = R.string.community_upload_succeeded;
    public static final int upload_terms_link = R.string.community_upload_terms_link;
    public static final int upload_terms_text = R.string.community_upload_terms_text;
    public static final int webClientId = R.string.webClientId;
    public static final int website_url = R.string.website_url;
    /**
     * communityTitle keeps the prefix in its field name, unlike every other field whose target
     * starts with community_.
     */
    public static final int communityTitle = R.string.community_title;
    public static final int tabLatest = R.string.community_tab_latest;
    public static final int tabPopular = R.string.community_tab_popular;
    public static final int tabMyPosts = R.string.community_tab_my_posts;
    public static final int tabTemplates = R.string.community_tab_templates;
    public static final int tabDrafts = R.string.community_tab_drafts;
    public static final int tabFavorites = R.string.community_tab_favorites;
}
