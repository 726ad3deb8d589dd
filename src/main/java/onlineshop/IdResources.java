/*
 * Aliases R.id entries of the shop screens as int constants, each holding the id of the view it is
 * named after, so code can reach them through one class.
 */
package onlineshop;

import com.brivovia.videocollage.R;

/**
 * View ids of the online shop's layouts.
 */
public abstract class IdResources {
    /**
     * Views of one tab entry: icon, title and badge.
     */
    public static final int tabIcon = R.id.tab_icon;
    public static final int tabTitle = R.id.tab_title;
    public static final int tabBadge = R.id.tab_badge;
    /**
     * Screen-level containers: the tab strip, pager, app bar and fragment host.
     */
    public static final int tabLayout = R.id.tab_layout;
    public static final int viewPager = R.id.view_pager;
    public static final int appbarContainer = R.id.appbar_container;
    public static final int fragmentContainer = R.id.fragment_container;
    /**
     * Resource list screen: its list, loading view, and filter with category and language
     * dropdowns.
     */
    public static final int recyclerView = R.id.recycler_view;
    public static final int progressView = R.id.progress_view;
    public static final int filterView = R.id.filter_view;
    public static final int categoryDropdown = R.id.category_dropdown;
    public static final int languageDropdown = R.id.language_dropdown;
    public static final int toolbar = R.id.toolbar;
    /**
     * Category group views: icon, title, expand arrow and name.
     */
    public static final int categoryIcon = R.id.category_icon;
    public static final int categoryTitle = R.id.category_title;
    public static final int categoryArrow = R.id.category_arrow;
    public static final int categoryName = R.id.category_name;
    /**
     * Resource item views: list, more button, thumbnail, title, group name, the download, action
     * and delete buttons, and the new badge.
     */
    public static final int resourceList = R.id.resource_list;
    public static final int moreButton = R.id.more_button;
    public static final int thumbnail = R.id.thumbnail;
    public static final int title = R.id.title;
    public static final int groupName = R.id.group_name;
    public static final int downloadButton = R.id.download_button;
    public static final int actionButton = R.id.action_button;
    public static final int deleteButton = R.id.delete_button;
    public static final int newBadge = R.id.new_badge;
}
