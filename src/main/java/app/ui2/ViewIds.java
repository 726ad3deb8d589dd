package app.ui2;

public abstract class ViewIds {

    /**
     * These alias generated R ids, so they follow resource rebuilds without manual updates.
     */
    public static final int ICON_ONE = R.id.icon_page;
    public static final int ICON_TWO = R.id.icon_design;
    public static final int ICON_THREE = R.id.icon_ai;
    public static final int ICON_FOUR = R.id.icon_profile;
}
