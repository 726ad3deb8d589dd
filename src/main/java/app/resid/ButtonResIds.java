/*
 * Holds two fixed integer constants named for picker button states.
 */
package app.resid;

public abstract class ButtonResIds {

    public static final int pickerLoading = 2131230971;

    public static final int pickerSelected = 2131231410;
}
