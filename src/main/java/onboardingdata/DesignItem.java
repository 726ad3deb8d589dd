package onboardingdata;

/**
 * One onboarding page: its page type (the adapter's view type), the asset it shows and its text.
 */
public class DesignItem {

    private final int viewType;
    private final String assetPath;
    private final String title;

    public DesignItem(int viewType, String assetPath, String title) {
        this.viewType = viewType;
        this.assetPath = assetPath;
        this.title = title;
    }

    public int getViewType() {
        return viewType;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public String getTitle() {
        return title;
    }
}
