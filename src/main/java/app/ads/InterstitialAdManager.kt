/*
 * Keeps one process-wide interstitial ad loaded and shows it on request for non-premium users, at
 * most once per cooldown window. getInstance creates the singleton on the application context, and
 * its init posts a first load two seconds later on a main-thread handler. Loads go through loadAd
 * and requestAd, which count attempts. A failure retries with backoff until the attempt cap, while
 * a success resets the count and attaches FullScreenCallback. showInterstitialAd shows the ad and
 * persists the show time, dismissal clears the ad and schedules the next load, and destroyInstance
 * cancels posted work and drops the singleton.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import crashlog.CrashReporter
import premium.PremiumManager

/**
 * The private constructor forces creation through getInstance, so one manager owns the ad, the
 * handler and the preferences.
 */
class InterstitialAdManager private constructor(private val context: Context) {

    private var interstitialAd: InterstitialAd? = null
    /**
     * Set true only by onAdShowedFullScreenContent and cleared on dismissal or show failure. It is
     * read through isShowingFullScreen.
     */
    private var showingFullScreen = false
    /**
     * Epoch milliseconds of the last show, restored from and saved to prefs so the cooldown
     * carries across process restarts. A value of 0 makes the cooldown already over.
     */
    private var lastAdTime = 0L
    /**
     * Incremented by each request that reaches InterstitialAd.load and reset to 0 only by a
     * successful load. loadAd refuses to request once it reaches MAX_LOAD_ATTEMPTS.
     */
    private var loadAttempts = 0

    /**
     * Bound to the main looper, so the initial load, delayed loads and retries all run on the main
     * thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var pendingLoadRunnable: Runnable? = null
    private var retryRunnable: Runnable? = null

    private val prefs: SharedPreferences = context.getSharedPreferences("interstitial_ad_prefs", Context.MODE_PRIVATE)

    init {
        restoreLastAdTime()
        this.pendingLoadRunnable = Runnable { initialLoad() }
        this.handler.postDelayed(pendingLoadRunnable!!, 2000L)
    }

    /**
     * Called after an ad is dismissed. It replaces any pending delayed load with one 45 seconds
     * later, which loads only if the manager still exists and holds no ad.
     */
    private fun scheduleDelayedLoad() {
        pendingLoadRunnable?.let { handler.removeCallbacks(it) }
        pendingLoadRunnable = Runnable {
            if (instance != null && interstitialAd == null) {
                try {
                    loadAd()
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashReporter.logException(e)
                }
            }
            pendingLoadRunnable = null
        }
        handler.postDelayed(pendingLoadRunnable!!, 45000L)
    }

    private fun scheduleRetry() {
        retryRunnable?.let { handler.removeCallbacks(it) }
        // Exponential backoff: 10s, 20s, 40s, 80s, capped at 160s
        val delay = ((1 shl (loadAttempts - 1).coerceAtMost(4)) * 10000L)
        retryRunnable = Runnable {
            if (instance != null) {
                try {
                    loadAd()
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashReporter.logException(e)
                }
            }
            retryRunnable = null
        }
        handler.postDelayed(retryRunnable!!, delay)
    }

    /**
     * Rechecks premium status and the cooldown before showing. The show time is stamped and
     * persisted right after show() is called, before any callback reports the ad on screen.
     */
    private fun showAd(activity: Activity) {
        PremiumManager.log(TAG, "showInterstitialAd")
        if (!PremiumManager.isPremium() && isCooldownOver()) {
            try {
                if (interstitialAd != null) {
                    PremiumManager.log(TAG, "showInterstitialAd Admob")
                    showingFullScreen = false
                    interstitialAd?.show(activity)
                    lastAdTime = System.currentTimeMillis()
                    saveLastAdTime()
                } else {
                    PremiumManager.log(TAG,"showInterstitialAd - Ad not ready")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReporter.logException(e)
            }
        }
    }

    private fun initialLoad() {
        if (instance != null) {
            try {
                loadAd()
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReporter.logException(e)
            }
        }
        pendingLoadRunnable = null
    }

    /**
     * With the 180000 ms window, an ad shown 90 s ago gives elapsed 90000, so the method logs 90s
     * and returns false.
     */
    private fun isCooldownOver(): Boolean {
        val elapsed = System.currentTimeMillis() - lastAdTime
        if (elapsed < MIN_TIME_BETWEEN_ADS_MILLIS) {
            PremiumManager.log(TAG, "Cannot show ad yet. Time since last: ${elapsed / 1000}s")
            return false
        }
        return true
    }

    private fun cancelPendingCallbacks() {
        PremiumManager.log(TAG, "cancelAllPendingCallbacks")
        pendingLoadRunnable?.let { handler.removeCallbacks(it) }
        retryRunnable?.let { handler.removeCallbacks(it) }
        pendingLoadRunnable = null
        retryRunnable = null
        // Also drops anything else posted to this manager's handler.
        handler.removeCallbacksAndMessages(null)
    }

    private fun destroy() {
        PremiumManager.log(TAG, "destroyInterstitialAd")
        cancelPendingCallbacks()
        // Detaching the callback stops a later dismissal from reaching this discarded manager.
        interstitialAd?.setFullScreenContentCallback(null)
        interstitialAd = null
    }

    private fun hasLoadedAd(): Boolean = (interstitialAd != null)

    private fun requestAd() {
        val unitId = context.getString(AdStrings.INTERSTITIAL)
        val isPremium = PremiumManager.isPremium()

        // Returns early when the unit id string is empty, the user is premium, or an ad is already
        // held.
        if ("" == unitId || isPremium || interstitialAd != null) return

        try {
            // Counted before the load is issued, so the backoff in scheduleRetry already includes
            // the failed attempt.
            loadAttempts++
            val adRequest = AdRequest.Builder().build()

            InterstitialAd.load(
                context, unitId, adRequest, object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        // An ad that arrives after destroyInstance is detached and not kept.
                        if (instance == null) {
                            PremiumManager.log(TAG,"Instance null in onAdLoaded, destroying ad")
                            ad.setFullScreenContentCallback(null)
                            return
                        }
                        PremiumManager.log(TAG,"Admob onAdLoaded")
                        interstitialAd = ad
                        loadAttempts = 0
                        interstitialAd?.setFullScreenContentCallback(FullScreenCallback(this@InterstitialAdManager))
                    }

                    override fun onAdFailedToLoad(err: LoadAdError) {
                        PremiumManager.log(TAG,"Admob onAdFailedToLoad:$err")
                        interstitialAd = null
                        // This failure callback is the only caller of scheduleRetry. An exception
                        // caught below schedules no retry.
                        if (instance != null && loadAttempts < MAX_LOAD_ATTEMPTS) scheduleRetry()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    private fun loadAd() {
        PremiumManager.log(TAG,"loadInterstitialAd")
        if (instance == null) {
            PremiumManager.log(TAG,"Instance is null, skipping load")
            return
        }
        if (loadAttempts >= MAX_LOAD_ATTEMPTS) {
            PremiumManager.log(TAG,"Max load attempts reached, skipping")
            return
        }
        requestAd()
    }

    private fun restoreLastAdTime() {
        try {
            lastAdTime = prefs.getLong(KEY_LAST_AD_TIME, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
            lastAdTime = 0
        }
    }

    private fun saveLastAdTime() {
        try {
            prefs.edit().putLong(KEY_LAST_AD_TIME, lastAdTime).apply()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    /**
     * Holds its manager directly rather than reading instance, so state updates reach the manager
     * that loaded this ad.
     */
    class FullScreenCallback(private val manager: InterstitialAdManager) :
        FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            PremiumManager.log(TAG,"onAdDismissedFullScreenContent()")
            manager.interstitialAd = null
            manager.showingFullScreen = false
            if (instance != null) manager.scheduleDelayedLoad()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError){
            manager.showingFullScreen = false
            manager.interstitialAd = null
            PremiumManager.log(TAG,"onAdFailedToShowFullScreenContent:$adError")
        }

        /**
         * Clearing the reference once the ad is on screen keeps the same ad from being shown
         * again. The next load is scheduled on dismissal.
         */
        override fun onAdShowedFullScreenContent() {
            manager.showingFullScreen = true
            PremiumManager.log(TAG,"onAdShowedFullScreenContent()")
            manager.interstitialAd = null
        }
    }

    companion object {

        private val TAG = "MyInterstitialAd"
        private const val MIN_TIME_BETWEEN_ADS_MILLIS = 3 * 60 * 1000L
        private const val MAX_LOAD_ATTEMPTS = 5
        private const val KEY_LAST_AD_TIME = "last_ad_time"

        private var instance: InterstitialAdManager? = null

        /**
         * Creates the singleton only for non-premium users, but still returns an existing instance
         * after the user becomes premium. A premium user with no instance gets null.
         */
        fun getInstance(context: Context): InterstitialAdManager? {
            if (!PremiumManager.isPremium()) {
                synchronized(InterstitialAdManager::class.java) {
                    if (instance == null) {
                        instance = InterstitialAdManager(context.applicationContext)
                    }
                }
            }
            return instance
        }

        /**
         * Returns false when no instance exists or an exception is thrown.
         */
        fun isShowingFullScreen(): Boolean = try {
            PremiumManager.log(TAG,"isShowingFullScreen:${instance?.showingFullScreen}")
            instance?.showingFullScreen == true
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
            false
        }

        fun destroyInstance() {
            synchronized(InterstitialAdManager::class.java) {
                instance?.destroy()
                instance = null
            }
        }

        /**
         * Returns true when an ad is loaded, the cooldown has passed and showAd is invoked. It
         * returns false otherwise, including on any exception.
         */
        fun showInterstitialAd(activity: Activity): Boolean {
            try {
                PremiumManager.log(TAG,"isInterstitialAdReady:${instance?.hasLoadedAd()}")
                if (instance != null && instance!!.hasLoadedAd() && instance!!.isCooldownOver()) {
                    instance?.showAd(activity)
                    return true
                }
                return false
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReporter.logException(e)
                return false
            }
        }
    }
}
