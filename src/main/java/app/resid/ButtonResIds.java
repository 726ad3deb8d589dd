package app.resid;

public abstract class ButtonResIds {

    /**
     * These are compile-time constants, so they are inlined into every class that reads them.
     */
    public static final int firstResId = 2131230971;

    public static final int secondResId = 2131231410;
}
