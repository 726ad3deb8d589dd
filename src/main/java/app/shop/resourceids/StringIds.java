package app.shop.resourceids;

public abstract class StringIds {
    /**
     * Resource id of the theme string, not the string's value.
     */
    public final static int themeId;
    /** Seconds per slide, as the speed panel shows them. */
    public final static int secondsFormat;

    static {
        themeId =  shop.resourceids.R.string.resource_pack_theme_id;
        secondsFormat = shop.resourceids.R.string.slideshow_seconds;
    }
}
