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

    private StringResources() {}
}
