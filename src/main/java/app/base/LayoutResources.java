package app.base;

/**
 * Layouts of the screens that share the app.base resources.
 */
public final class LayoutResources {
    public static final int infoFragment = R.layout.fragment_info;
    public static final int subscriptionsFragment = R.layout.fragment_subscriptions;
    public static final int supportFragment = R.layout.fragment_support;

    private LayoutResources() {}
}
