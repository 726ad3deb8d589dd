/*
 * Gathers the string ids of the onboarding page texts: one for the video page and three for image
 * pages.
 */
package onboardingres;

import com.brivovia.videocollage.R;

public abstract class OnboardingStrings {

    public static final int videoPageText = R.string.onboarding_video_text;
    public static final int imagePage1Text = R.string.onboarding_image1_text;
    public static final int imagePage2Text = R.string.onboarding_image2_text;
    public static final int imagePage3Text = R.string.onboarding_image3_text;
}
