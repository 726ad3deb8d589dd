/*
 * Holds three fixed int ids as compile-time constants, which Java inlines into each using class.
 */
package app.res_ids;

public abstract class ColorIds {

    public static final int colorAccent = 2131100660/*0x7f0603f4*/;
    public static final int colorDivider = 2131100661/*0x7f0603f5*/;
    public static final int colorPrimary = 2131099700/*0x7f060034*/;

}
