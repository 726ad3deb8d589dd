/*
 * Aliases R.string entries of the shop: three tab labels, an error message, the purchase sheet
 * text and a base URL.
 */
package onlineshop;

import com.brivovia.videocollage.R;

/**
 * Strings of the online shop.
 */
public abstract class StringResources {
    public static final int tabStickers = R.string.shop_tab_stickers;
    public static final int tabMusic = R.string.shop_tab_music;
    public static final int tabFonts = R.string.shop_tab_fonts;
    public static final int errorMessage = R.string.shop_error_message;
    public static final int purchaseSheetText = R.string.shop_purchase_sheet_text;
    /**
     * Holds a string resource id, not the URL itself; it has to be resolved through a Context
     * before use.
     */
    public static final int resourceBaseUrl = R.string.shop_resource_base_url;
}
