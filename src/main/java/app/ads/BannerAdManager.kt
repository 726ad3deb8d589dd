/*
 * Places an adaptive banner ad into a given container for non-premium users, and hides the
 * container for premium users. For the ad case, the constructor adds an AdView and waits for a
 * global layout pass, so the container has a measured width. It then sizes, configures and loads
 * the ad once. A failed load empties the container, and destroy releases the AdView.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import premium.PremiumManager

class BannerAdManager(activity: Activity?, group: ViewGroup?, showBanner: Boolean) {
    private var adView: AdView?
    private var loadStarted: Boolean = false

    private class BannerAdListener(private val group: ViewGroup) : AdListener() {
        override fun onAdFailedToLoad(errorCode: LoadAdError) {
            PremiumManager.log(TAG, "onAdFailedToLoad() errorCode:$errorCode")
            group.removeAllViews()
        }
    }

    init {
        if (activity == null || group == null) {
            PremiumManager.log(TAG, "MyBannerAd adv container is NULL")
            adView = null
            loadStarted = false
        } else if (!PremiumManager.isPremium()) {
            adView = AdView(activity.applicationContext).also {
                group.removeAllViews()
                group.addView(it)
                // The listener stays attached and fires on every layout pass. The loadStarted flag
                // in loadOnLayout makes every call after the first a no-op.
                group.viewTreeObserver.addOnGlobalLayoutListener { loadOnLayout(activity, group) }
            }
        } else {
            adView = null
            loadStarted = false
            group.visibility = View.GONE
        }
    }

    private fun loadOnLayout(activity: Activity, group: ViewGroup) {
        if (!loadStarted) {
            loadStarted = true
            configureAndLoad(activity, group, adView!!)
        }
    }

    /**
     * Targets 85% of the container's pixel width, converted to dp for the adaptive size. For
     * example, 1080 px at density 2.625 gives 918 px and 349 dp. A zero width, as before layout,
     * falls back to the fixed BANNER size.
     */
    private fun computeAdSize(context: Context, view: View): AdSize {
        var adWidthPixels = (0.85 * view.width).toInt()
        PremiumManager.log(TAG, "adWidthPixels:$adWidthPixels")
        if (adWidthPixels == 0) return AdSize.BANNER
        val adWidth = (adWidthPixels / context.resources.displayMetrics.density).toInt()
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adWidth)
    }

    private fun configureAndLoad(context: Context, group: ViewGroup, adView: AdView) {
        adView.adUnitId = context.getString(AdStrings.BANNER)
        adView.setAdSize(computeAdSize(context, group))
        adView.adListener = BannerAdListener(group)
        adView.loadAd(AdRequest.Builder().build())
    }

    fun destroy() {
        PremiumManager.log(TAG, "destroy()")
        adView?.apply {
            destroy()
            adView = null
        }
    }

    companion object {
        private val TAG = "MyRectAd"
    }
}
