/*
 * Holds one fixed integer constant named for picker thumbnail size.
 */
package app.resid;

public abstract class IconResIds {

    public static final int pickerThumbSize = 2131165417;
}
