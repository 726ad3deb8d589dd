/*
 * Exposes one fixed integer constant, LAUNCHER_ICON, for shared reference.
 */
package app.ui2;

public abstract class StyleIds {

    public static final int LAUNCHER_ICON = 2131755008;
}
