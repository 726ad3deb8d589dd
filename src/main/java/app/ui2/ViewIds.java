package app.ui2;

public abstract class ViewIds {

    /**
     * These alias generated R drawables (the callers load them as drawables), so they follow resource rebuilds without manual updates.
     */
    public static final int ICON_ONE = R.drawable.icon_page;
    public static final int ICON_TWO = R.drawable.icon_design;
    public static final int ICON_THREE = R.drawable.icon_ai;
    public static final int ICON_FOUR = R.drawable.icon_profile;
}
