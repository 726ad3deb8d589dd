package onboardingui;

import com.brivovia.videocollage.R;

/**
 * View ids of the onboarding pages (the last page is the purchase layout).
 */
public abstract class ViewIdsLib {

    public static final int IMAGE = R.id.onboarding_image;
    public static final int TITLE = R.id.onboarding_title;
    public static final int PROGRESS = R.id.onboarding_progress;
    public static final int PLAYER_VIEW = R.id.onboarding_player_view;
    public static final int CLOSE_BUTTON = R.id.close_button;
    public static final int TERMS = R.id.terms_link;
    public static final int PRIVACY = R.id.privacy_link;
}
