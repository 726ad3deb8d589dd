/*
 * Gathers the layout ids of the onboarding pages: a video page, an image page and a finish page.
 */
package onboardingres;

import com.brivovia.videocollage.R;

public abstract class OnboardingLayoutIds {

    public static final int videoPage = R.layout.onboarding_video_page;
    public static final int imagePage = R.layout.onboarding_image_page;
    public static final int finishPage = R.layout.onboarding_finish_page;
}
