/*
 * Aliases R.layout entries of the shop as int constants: the activity, tab item and two fragment
 * layouts, then item, group and row layouts.
 */
package onlineshop;

import com.brivovia.videocollage.R;

/**
 * Layouts of the online shop.
 */
public abstract class LayoutIds {
    public static final int activityShop = R.layout.activity_online_shop;
    public static final int tabItem = R.layout.shop_tab_item;
    public static final int fragmentResourceList = R.layout.fragment_resource_list;
    public static final int fragmentResourceGroup = R.layout.fragment_resource_group;
    public static final int itemLayoutId = R.layout.resource_item_view;
    /**
     * headerLayoutId and rowLayoutId point at the category group layout and its item layout,
     * despite their generic names.
     */
    public static final int headerLayoutId = R.layout.category_group_view;
    public static final int rowLayoutId = R.layout.category_group_item_view;
    /**
     * Per-item layouts for categories, resource groups, sticker groups and file thumbnails.
     */
    public static final int categoryItem = R.layout.shop_category_item;
    public static final int resourceGroupItem = R.layout.shop_resource_group_item;
    public static final int stickerGroupItem = R.layout.shop_sticker_group_item;
    public static final int fileThumbnailItem = R.layout.shop_file_thumbnail_item;
}
