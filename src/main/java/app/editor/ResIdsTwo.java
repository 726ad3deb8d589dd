/*
 * Exposes the default_sticker drawable's resource ID as a static constant.
 */
package app.editor;

public abstract class ResIdsTwo {
        public static final int     resourceId  = R.drawable.default_sticker;
}
