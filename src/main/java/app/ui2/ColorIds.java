package app.ui2;

public abstract class ColorIds {

    /**
     * Every caller passes this as the theme of an alert dialog, so it names the dialog theme
     * (2131099702 was a colour in the first commit).
     */
    public static final int COLOR_ID = R.style.DialogTheme;
}
