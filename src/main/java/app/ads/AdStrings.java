/*
 * Resource ids of the ad unit strings; AdsHelper and ShopSubscription resolve them with getString
 * before loading an ad.
 */
package app.ads;

import com.brivovia.videocollage.R;

/**
 * Ad unit ids of the ad placements.
 */
public abstract class AdStrings {

    public static final int BANNER = R.string.ad_unit_banner;

    public static final int INTERSTITIAL = R.string.ad_unit_interstitial;

    public static final int APP_OPEN = R.string.ad_unit_app_open;

    public static final int REWARDED = R.string.ad_unit_rewarded;
}
