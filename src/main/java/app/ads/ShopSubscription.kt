package app.ads

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import premium.PremiumManager

/**
 * Rewarded ad: watching it to the end grants the reward (the editor removes its watermark). It
 * starts loading on construction; premium users get no request.
 */
class ShopSubscription(private val activity: Activity) {
    private var rewardedAd: RewardedAd? = null
    private var destroyed = false

    init {
        loadAd()
    }

    private fun loadAd() {
        if (destroyed || PremiumManager.isPremium()) return
        RewardedAd.load(activity, activity.getString(AdStrings.REWARDED), AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    if (!destroyed) rewardedAd = ad
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    PremiumManager.log(TAG, "onAdFailedToLoad:$loadAdError")
                }
            })
    }

    fun isRewardReady(): Boolean = rewardedAd != null

    /** onRewarded runs once the user has earned the reward. */
    fun showRewardAd(onRewarded: Runnable) {
        val ad = rewardedAd ?: return
        rewardedAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // The next ad is fetched once this one is closed.
                loadAd()
            }
        })
        ad.show(activity) { onRewarded.run() }
    }

    fun destroy() {
        destroyed = true
        rewardedAd = null
    }

    companion object {
        private const val TAG = "MyRewardedAd"
    }
}
