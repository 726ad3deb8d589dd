/*
 * Holds four fixed int ids, named for placeholder and notification drawables, as compile-time
 * constants inlined into each user.
 */
package app.res_ids;

public abstract class DrawableIds {

    public static final int aiPlaceholder = 2131231362/*0x7f080282*/;
    public static final int aiNotifyProgress = 2131231222/*0x7f0801f6*/;
    public static final int aiNotifySuccess = 2131231200/*0x7f0801e0*/;
    public static final int aiNotifyFailure = 2131231163/*0x7f0801bb*/;

}
