/*
 * Aliases R.layout entries of the community screens. Fields named fragment_ keep their R name
 * unchanged, while the row items and the activity use camelCase names.
 */
package res;

/**
 * Layouts of the community screens.
 */
public final class LayoutResources {

    public static final int fragment_admin_dialog = R.layout.fragment_admin_dialog;
    public static final int fragment_download = R.layout.fragment_download;
    public static final int fragment_post_detail = R.layout.fragment_post_detail;
    public static final int fragment_post_list = R.layout.fragment_post_list;
    public static final int fragment_upload = R.layout.fragment_upload;
    public static final int fragment_user_profile = R.layout.fragment_user_profile;
    /**
     * interactionItem and postItem are the row layouts item_interaction and item_post.
     */
    public static final int interactionItem = R.layout.item_interaction;
    public static final int postItem = R.layout.item_post;
    public static final int activityCommunity = R.layout.activity_community;
}
