package app.ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import premium.PremiumManager

/**
 * App-open ad, shown when the app comes to the foreground on Home. An ad is loaded on one
 * foreground and shown on a later one; premium users get no ad and no request.
 */
class AdsHelper {
    private var appOpenAd: AppOpenAd? = null
    private var loading = false
    private var showing = false

    fun onForeground(activity: Activity) {
        if (PremiumManager.isPremium() || showing) return
        val ad = appOpenAd
        if (ad == null) {
            loadAd(activity.applicationContext)
            return
        }
        // An app-open ad is shown once, so the reference is dropped before showing.
        appOpenAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                showing = false
                loadAd(activity.applicationContext)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                showing = false
                PremiumManager.log(TAG, "onAdFailedToShowFullScreenContent:$adError")
            }
        })
        showing = true
        ad.show(activity)
    }

    private fun loadAd(context: Context) {
        if (loading) return
        loading = true
        AppOpenAd.load(context, context.getString(AdStrings.APP_OPEN), AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    loading = false
                    appOpenAd = ad
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    loading = false
                    PremiumManager.log(TAG, "onAdFailedToLoad:$loadAdError")
                }
            })
    }

    companion object {
        private const val TAG = "MyAppOpenAd"
    }
}
