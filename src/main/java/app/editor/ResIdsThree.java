/*
 * Exposes the avatar_placeholder drawable's resource ID as a static constant.
 */
package app.editor;

public abstract class ResIdsThree {
        public static final int     resourceId  = R.drawable.avatar_placeholder;
}
