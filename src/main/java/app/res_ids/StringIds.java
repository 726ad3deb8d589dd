/*
 * Holds one fixed int id, aiMenu, as a compile-time constant.
 */
package app.res_ids;

public abstract class StringIds {

    public static final int aiMenu = 2131689474/*0x7f0f0002*/;

}
