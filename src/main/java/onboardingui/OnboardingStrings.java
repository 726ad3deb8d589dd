/*
 * Gathers the paywall page's string ids as int constants, three feature lines and the title, each
 * an alias of its R.string entry.
 */
package onboardingui;

import com.brivovia.videocollage.R;

/**
 * Strings of the onboarding paywall page.
 */
public abstract class OnboardingStrings {

    public static final int FEATURE_ONE = R.string.onboarding_feature_one;
    public static final int FEATURE_TWO = R.string.onboarding_feature_two;
    public static final int FEATURE_THREE = R.string.onboarding_feature_three;
    public static final int PAYWALL_TITLE = R.string.onboarding_paywall_title;
}
