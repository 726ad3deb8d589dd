/*
 * Every icon constant here points to the same drawable, R.drawable.shop_icon, so tab, arrow and
 * download-state icons all show one image; each field can be repointed on its own.
 */
package onlineshop;

import com.brivovia.videocollage.R;

/**
 * Icons of the online shop.
 */
public abstract class ShopDrawables {
    public static final int iconStickers = R.drawable.shop_icon;
    public static final int iconMusic = R.drawable.shop_icon;
    public static final int iconFonts = R.drawable.shop_icon;
    public static final int arrowExpanded = R.drawable.shop_icon;
    public static final int arrowCollapsed = R.drawable.shop_icon;
    /**
     * The download, downloading, downloaded, downloaded-row and pending icons resolve to one id.
     */
    public static final int iconDownload = R.drawable.shop_icon;
    public static final int iconDownloading = R.drawable.shop_icon;
    public static final int iconDownloaded = R.drawable.shop_icon;
    public static final int iconDownloadedRow = R.drawable.shop_icon;
    public static final int iconPending = R.drawable.shop_icon;
}
