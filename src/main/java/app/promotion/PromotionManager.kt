/*
 * Finds and shows an in-app promotion. checkForPromotions asks the repository for the first valid
 * promotion and stores it. It then shows a badge that pulses and shakes on a loop, and may open
 * the purchase dialog on its own. showPromotion reopens the dialog from the stored promotion. The
 * dialog fragment gets a purchase manager that is created once, and a successful purchase hides
 * the premium UI and syncs purchases with RevenueCat. All UI work goes through a weak activity
 * reference and is skipped once the activity is collected, finishing or destroyed. initialize must
 * run before checkForPromotions, and destroy cancels the loop and releases everything.
 */
package app.promotion

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.base.R
import logging.Logger
import premium.PremiumManager
import app.purchase.ui.PromotionDialogFragment
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.revenuecat.purchases.Purchases
import com.aldalio.module.base.network.model.Promotion
import com.aldalio.module.base.repository.PromotionRepository
import java.lang.ref.WeakReference

/**
 * Manager class to handle all promotion-related logic
 * Centralizes promotion display, animations, and interactions
 */
class PromotionManager(
    activity: Activity // Use weak reference to prevent memory leaks
) {

    /**
     * Holds the activity only weakly. Methods that need it re-read it and return early when it is
     * gone, so after destroy() clears it those calls do nothing.
     */
    private val activityRef = WeakReference(activity)
    private val TAG = "PromotionManager"
    /**
     * The handler is bound to the main looper, so the shake runnable always runs on the UI thread,
     * whatever thread scheduled it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Only one shake loop is tracked at a time. startShakeLoop replaces it, and stopAnimations
     * cancels it and clears this field.
     */
    private var shakeRunnable: Runnable? = null

    /**
     * Holds the purchase manager, not a dialog view. It is created on the first dialog show and
     * reused for later shows until destroy().
     */
    private var dialog: PromotionPurchaseManager? = null
    /**
     * Holds the last promotion found by checkForPromotions. While it is null, showPromotion only
     * shows a "No promotion available" toast.
     */
    private var promotion: Promotion? = null
    /**
     * Stays null if initialize is never called or throws. checkForPromotions then gets null from
     * the lookup and takes its "no valid promotions" branch, hiding the badge.
     */
    private var repository: PromotionRepository? = null

    /**
     * Initialize the manager with promotion repository
     */
    fun initialize(activity: Activity) {
        try {
            // Failures here are only logged, which leaves the repository null.
            repository = PromotionRepository.getOrCreate(activity)
        } catch (e: Exception) {
            Logger.e(TAG, "Error initializing PromotionManager: ${e.message}")
        }
    }

    /**
     * Show the promotion dialog
     */
    fun showPromotion() {
        // Returns quietly if the activity has been collected; nothing is logged in that case.
        val act = activityRef.get() ?: return
        try {
            // Check if activity is still valid
            if (act.isFinishing || act.isDestroyed) {
                Logger.d(TAG, "Activity finishing/destroyed, cannot show promotion")
                return
            }

            // Works only from the stored promotion, so a dialog appears only after
            // checkForPromotions has found one.
            promotion?.let {
                showPromotionDialog(it)
            } ?: run {
                Logger.d(TAG, "No promotion available")
                Toast.makeText(act, "No promotion available", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Error in showPromotion: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Start pulse animation on badge
     */
    private fun startPulseAnimation(view: View?) {
        val act = activityRef.get() ?: return
        // Called both 600 ms after the badge appears and at the end of every shake, so each shake
        // is followed by a pulse.
        if (view == null || act.isFinishing || act.isDestroyed) return

        try {
            val animation = AnimationUtils.loadAnimation(act, R.anim.pulse_animation)
            view.startAnimation(animation)
        } catch (e: Exception) {
            Logger.e(TAG, "Error starting pulse animation: ${e.message}")
        }
    }

    /**
     * Stop all animations
     */
    fun stopAnimations() {
        try {
            // Cancel pending shake animations
            shakeRunnable?.let { handler.removeCallbacks(it) }
            shakeRunnable = null

            // Clear animations from view
            activityRef.get()?.findViewById<View>(R.id.promotion_badge)?.clearAnimation()
        } catch (e: Exception) {
            Logger.e(TAG, "Error stopping animations: ${e.message}")
        }
    }

    /**
     * Clean up resources
     */
    fun destroy() {
        Logger.d(TAG, "Destroying PromotionManager")

        // Stop animations
        stopAnimations()

        // Clean up dialog
        dialog?.destroy()
        // Dropping the manager means the next dialog show, if the activity were still held, would
        // build and initialize a new one.
        dialog = null

        // Clear promotion data
        promotion = null

        // Clear weak references
        activityRef.clear()
    }
    /**
     * Show the promotion dialog with error handling and lifecycle checks
     */
    private fun showPromotionDialog(promotion: Promotion) {
        // Re-reads the activity because this method is also reached from callbacks posted to the
        // UI thread.
        val act = activityRef.get() ?: return
        try {
            // Check if activity is still valid
            if (act.isFinishing || act.isDestroyed) {
                Logger.d(TAG, "Activity finishing/destroyed, cannot show dialog")
                return
            }

            Logger.d(TAG, "Showing promotion dialog for: ${promotion.name}")

            // Initialize purchase manager (only once)
            if (dialog == null) {
                // Created and initialized only when missing. Its listener is attached in the same
                // step, so a reused manager keeps the listener it was first given.
                dialog = PromotionPurchaseManager(act)
                dialog?.apply {
                        initialize()
                        setPurchaseListener(object : PromotionPurchaseManager.PurchaseListener {
                            override fun onPurchased(purchase: Purchase) {
                                Logger.d(
                                    TAG,
                                    "Purchase successful: ${purchase.orderId}"
                                )
                                // onPurchaseSuccess runs its UI changes through runOnUiThread,
                                // whatever thread delivers this callback.
                                onPurchaseSuccess()
                            }

                            override fun onPurchaseCancelled() {
                                Logger.d(TAG, "Purchase cancelled by user")
                            }

                            override fun onError(message: String) {
                                Logger.e(TAG, "Purchase error: $message")
                                // The activity is fetched again at callback time, since it may
                                // have gone while the purchase flow was open.
                                activityRef.get()?.let { act ->
                                    Toast.makeText(
                                        act,
                                        "Purchase failed: $message",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                        })
                    }
            }

            // Create and configure dialog fragment
            val frag = PromotionDialogFragment.newInstance().apply {
                // Set promotion data
                setPromotion(promotion)

                // Set purchase manager
                setPurchaseManager(this@PromotionManager.dialog!!)

                // Set callback for user actions
                setCallback(object : PromotionDialogFragment.PromotionCallback {
                    override fun onGetOffer(
                        productDetails: ProductDetails?,
                        offerToken: String?
                    ) {
                        Logger.d(TAG, "User clicked Get Offer")
                        // A purchase launches only when both the product details and the offer
                        // token are present; otherwise the user sees a toast.
                        if (productDetails != null && offerToken != null) {
                            this@PromotionManager.dialog?.launchPurchase(productDetails, offerToken)
                        } else {
                            Logger.e(TAG, "ProductDetails or offerToken is null")
                            activityRef.get()?.let { act ->
                                Toast.makeText(
                                    act,
                                    "Failed to load offer details",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    override fun onDismissed() {
                        Logger.d(TAG, "Promotion dialog closed")
                        // Dismissal is recorded in PromotionTracker under this promotion's id.
                        // hasUserDismissedPromotion is one of the conditions checkForPromotions
                        // tests before auto-showing.
                        PromotionTracker.markDismissed(promotion.id)
                        // DO NOT hide badge on dismissal - badge remains visible
                    }

                })
            }

            // Show fragment - use the validated activity
            if (act is FragmentActivity) {
                // If the host is not a FragmentActivity, nothing is shown and no error is
                // reported.
                frag.show(act.supportFragmentManager, "PromotionDialogFragment")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Error showing promotion dialog: ${e.message}")
            e.printStackTrace()
            // Any failure while building or showing the fragment ends in a generic toast, if the
            // activity still exists.
            activityRef.get()?.let { act ->
                Toast.makeText(
                    act,
                    "Unable to show promotion",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Called when purchase is successful
     */
    private fun onPurchaseSuccess() {
        val currentActivity = activityRef.get() ?: return
        // The UI changes are posted to the UI thread, but the RevenueCat sync below sits outside
        // that block and is called right away.
        currentActivity.runOnUiThread {
            // Hide promotion UI
            currentActivity.findViewById<View>(R.id.premium_button)?.visibility = View.GONE
            // Hiding the badge also goes through stopAnimations, which ends the shake loop.
            setBadgeVisible(false)

            // Show success message
            Toast.makeText(
                currentActivity,
                "Premium activated!",
                Toast.LENGTH_SHORT
            ).show()
        }

        // Sync with RevenueCat
        Purchases.sharedInstance.syncPurchases()
    }

    /**
     * Check for available promotions
     */
    suspend fun checkForPromotions() {
        // This is a suspend function because the repository lookup suspends. Every UI change after
        // it is posted with runOnUiThread.
        val act = activityRef.get() ?: return
        try {
            // Check if activity is still valid before starting
            if (act.isFinishing || act.isDestroyed) {
                Logger.d(TAG, "Activity finishing/destroyed, skipping promotion check")
                return
            }

            // Skip if user is already premium
            if (PremiumManager.isPremium()) {
                // For premium users this returns without touching the stored promotion or the
                // badge.
                return
            }

            Logger.d(TAG, "Checking for promotions...")

            // Get valid promotion from repository - this is a suspend function
            val validPromotion = repository?.findFirstValidPromotion()
            val tracker = PromotionTracker
            if (validPromotion != null) {
                Logger.d(
                    TAG,
                    "Found valid promotion: ${validPromotion.name} (ID: ${validPromotion.id})"
                )
                // The promotion is stored before the auto-show decision, so showPromotion can open
                // it even when it is not shown automatically.
                promotion = validPromotion

                // Run UI updates on main thread with lifecycle check
                act.runOnUiThread {
                    // Show the badge
                    showBadgeSafely(act)
                }

                // Check if we should show this promotion automatically

                if (!tracker.hasShownPromotion(validPromotion.id) &&
                    !tracker.hasUserDismissedPromotion(validPromotion.id) &&
                    !PremiumManager.isPremium() &&
                    !act.isFinishing && !act.isDestroyed) {

                    Logger.d(TAG, "Auto-showing promotion dialog for promotion ${validPromotion.id}")
                    // Marked as shown before the dialog is posted, so the record does not depend
                    // on whether the dialog actually appears.
                    tracker.markShown(validPromotion.id)

                    act.runOnUiThread {
                        // The lifecycle is checked again inside the posted block, since the
                        // activity may finish before the block runs.
                        showDialogSafely(act, validPromotion)
                    }
                } else {
                    Logger.d(
                        TAG, "Not auto-showing: already shown=${tracker.hasShownPromotion(
                            validPromotion.id
                        )}," +
                                " dismissed=${tracker.hasUserDismissedPromotion(
                                    validPromotion.id
                                )}, " +
                                "isPremium=${PremiumManager.isPremium()}"
                    )
                }
            } else {
                Logger.d(TAG, "No valid promotions found")
                // Clearing the promotion sends showPromotion back to its toast fallback.
                promotion = null

                // Hide the promo badge safely
                act.runOnUiThread {
                    hideBadgeSafely(act)
                }
            }

        } catch (e: Exception) {
            Logger.e(TAG, "Error checking promotions: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Safely show the promotion badge
     */
    private fun showBadgeSafely(activity:Activity) {
        // Checks the given activity. setBadgeVisible then reads the weak reference separately.
        if (!activity.isFinishing && !activity.isDestroyed) {
            setBadgeVisible(true)
        }
    }

    /**
     * Safely show the promotion dialog
     */
    private fun showDialogSafely(activity:Activity, promotion: Promotion) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            showPromotionDialog(promotion)
        }
    }

    /**
     * Safely hide the promotion badge
     */
    private fun hideBadgeSafely(activity:Activity) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            setBadgeVisible(false)
        }
    }

    /**
     * Set badge visibility
     */
    private fun setBadgeVisible(visible: Boolean) {
        val act = activityRef.get() ?: return
        try {
            // If the layout has no promotion_badge view, this does nothing in either case.
            act.findViewById<View>(R.id.promotion_badge)?.let { badge ->
                if (visible) {
                    badge.visibility = View.VISIBLE

                    // Start pulse animation
                    val pulseAnimation = AnimationUtils.loadAnimation(act, R.anim.pulse_badge)
                    badge.startAnimation(pulseAnimation)

                    // Schedule the next pulse animation (after the first one completes)
                    badge.postDelayed({
                        activityRef.get()?.let { currentAct ->
                            if (!currentAct.isFinishing && !currentAct.isDestroyed) {
                                startPulseAnimation(badge)
                            }
                        }
                    }, 600) // Wait for the first pulse to complete

                    // Schedule periodic shake animations
                    startShakeLoop(badge)

                } else {
                    // Stop all animations and hide
                    stopAnimations()
                    // stopAnimations already clears the badge found by id. This clears the same
                    // view directly before it is hidden.
                    badge.clearAnimation()
                    badge.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Error showing promotion badge: ${e.message}")
        }
    }

    /**
     * Start periodic shake animation loop
     */
    private fun startShakeLoop(badge: View?) {
        val act = activityRef.get() ?: return
        if (badge == null || act.isFinishing || act.isDestroyed) return

        // Cancel any existing shake loop to prevent duplicates
        shakeRunnable?.let { handler.removeCallbacks(it) }

        // Create a new runnable for the shake animation loop
        val runnable = object : Runnable {
            // Each run checks the activity, shakes the badge, pulses when the shake ends, and
            // reposts itself. Timeline: the first shake runs at 5 s, the next at 10 s, and so on
            // until the loop is cancelled.
            override fun run() {
                val currentAct = activityRef.get()
                if (currentAct == null || currentAct.isFinishing || currentAct.isDestroyed) {
                    // When the activity is gone, this cancels the loop's own callback and clears
                    // the field, so nothing reposts.
                    stopAnimations()
                    return
                }

                try {
                    val animation = AnimationUtils.loadAnimation(currentAct, R.anim.shake_animation)
                    animation.setAnimationListener(object :
                        android.view.animation.Animation.AnimationListener {
                        override fun onAnimationStart(animation: android.view.animation.Animation?) {}
                        override fun onAnimationEnd(animation: android.view.animation.Animation?) {
                            startPulseAnimation(badge)
                        }

                        override fun onAnimationRepeat(animation: android.view.animation.Animation?) {}
                    })

                    badge.startAnimation(animation)

                    // Schedule the next shake animation
                    handler.postDelayed(this, 5000) // 5 seconds between shakes

                } catch (e: Exception) {
                    Logger.e(TAG, "Error in periodic shake: ${e.message}")
                    // An exception stops the loop for good; only a later setBadgeVisible(true)
                    // restarts it.
                    stopAnimations()
                }
            }
        }

        // Store the runnable reference for later cancellation
        shakeRunnable = runnable
        // The first shake is delayed so it does not overlap the initial pulse and the 600 ms
        // follow-up pulse.
        handler.postDelayed(runnable, 5000) // Start after 5 seconds
    }
}
