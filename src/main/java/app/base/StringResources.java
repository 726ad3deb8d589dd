/*
 * Copies string ids from this package's R class into named int constants, so the shared helpers
 * refer to their texts by these names. Each constant holds only an id, not the text, so a caller
 * still resolves it through a Context.
 */
package app.base;

/**
 * String resources of the shared helpers.
 */
public final class StringResources {
    public static final int appName = R.string.appName;
    public static final int folderName = R.string.folderName;
    public static final int feedbackEmail = R.string.feedbackEmail;
    public static final int baseUrl = R.string.baseUrl;
    public static final int shareTitle = R.string.shareTitle;
    public static final int ratingTitle = R.string.ratingTitle;
    public static final int ratingMessageHigh = R.string.ratingMessageHigh;
    public static final int ratingMessageLow = R.string.ratingMessageLow;
    // purchase screen (PurchaseHandler)
    public static final int defaultSubtitle = R.string.purchase_default_subtitle;
    /**
     * Price labels, one for each plan length named in the field, next to the savings label.
     */
    public static final int lifetimePrice = R.string.purchase_lifetime_price;
    public static final int perYearPrice = R.string.purchase_per_year_price;
    public static final int perMonthPrice = R.string.purchase_per_month_price;
    public static final int perWeekPrice = R.string.purchase_per_week_price;
    public static final int savePercent = R.string.purchase_save_percent;
    /**
     * Two restore outcomes: one when purchases come back, one when none are found.
     */
    public static final int restoreSuccess = R.string.purchase_restore_success;
    public static final int restoreNothingFound = R.string.purchase_restore_nothing_found;
    // info and support screens
    public static final int infoDialogTitle = R.string.info_dialog_title;
    public static final int infoDialogMessage = R.string.info_dialog_message;
    public static final int supportEmail = R.string.support_email;
    // base URL of the promotions API (ApiClientFactory)
    public static final int api_base_url = R.string.api_base_url;

    /**
     * The class only holds constants, so the private constructor blocks any instance.
     */
    private StringResources() {}
}
