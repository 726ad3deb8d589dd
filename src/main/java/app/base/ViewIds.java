/*
 * Copies view ids from this package's R class into named constants, grouped by the screen that
 * looks them up.
 */
package app.base;

/**
 * View ids of the shared layouts.
 */
public final class ViewIds {
    public static final int ratingBar = R.id.ratingBar;
    // purchase screen (PurchaseHandler)
    public static final int subtitleText = R.id.purchase_subtitle;
    public static final int lifetimeButton = R.id.lifetime_button;
    public static final int annualButton = R.id.annual_button;
    public static final int savingsBadge = R.id.savings_badge;
    public static final int secondaryButton = R.id.secondary_button;
    public static final int featuresContainer = R.id.features_container;
    public static final int featureText = R.id.feature_text;
    public static final int restoreButton = R.id.restore_button;
    public static final int logoImage = R.id.logo_image;
    // info, subscriptions and support screens
    public static final int infoButton = R.id.info_button;
    /**
     * The field names differ from the ids: container reads subscriptions_container and
     * recyclerView reads subscriptions_list.
     */
    public static final int container = R.id.subscriptions_container;
    public static final int manageSubscription = R.id.manage_subscription;
    public static final int recyclerView = R.id.subscriptions_list;
    public static final int emailText = R.id.support_email_text;
    public static final int emailButton = R.id.support_email_button;

    /**
     * The class only holds constants, so it is never instantiated.
     */
    private ViewIds() {}
}
