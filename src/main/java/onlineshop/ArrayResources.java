package onlineshop;

import com.brivovia.videocollage.R;

/**
 * String arrays of the online shop's filters.
 */
public abstract class ArrayResources {
    public static final int languages = R.array.shop_languages;
    public static final int categories = R.array.shop_categories;
}
