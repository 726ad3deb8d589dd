package app.shop.resourceids;

public abstract class StringIds {
    /**
     * Resource id of the theme string, not the string's value.
     */
    public final static int themeId;

    static {
        themeId =  shop.resourceids.R.string.resource_pack_theme_id;
    }
}
