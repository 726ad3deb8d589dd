/*
 * Holds three resource ids as compile-time integer constants for other code.
 */
package app.base;

public abstract class ThumbnailIds {

    public static final int thumbnailResId = 2130772019;
    public static final int iconOffResId = 2130772020;
    public static final int iconOnResId = 2130772021;
}
