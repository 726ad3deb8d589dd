/*
 * Exposes one fixed integer constant, APP_THEME, for shared reference.
 */
package app.ui2;

public abstract class AppThemeIds {
    public static final int APP_THEME = 2132082700;
}
