package app.ui2;

public abstract class ColorIds {

    /**
     * Every caller passes this as the theme of an alert dialog, so it names the dialog theme.
     */
    public static final int DIALOG_THEME = R.style.DialogTheme;
}
