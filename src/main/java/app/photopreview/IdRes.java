package app.photopreview;

/**
 * Ids of the Home screen's shop and settings entries.
 */
public final class IdRes {
    public static final int onlineShop = R.id.home_online_shop;
    public static final int settings = R.id.home_settings;

    private IdRes() {}
}
