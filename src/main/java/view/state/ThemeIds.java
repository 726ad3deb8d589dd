/*
 * Holds one fixed integer theme resource id, set in a static block.
 */
package view.state;

public abstract class ThemeIds {
    public static final int themeResId;

    static {
        themeResId = 2130969492;
    }
}
