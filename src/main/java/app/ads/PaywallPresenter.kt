/*
 * Launches RevenueCat paywalls from an activity and turns their results into analytics events. At
 * construction the presenter registers itself as the result handler of a PaywallActivityLauncher.
 * showPaywall stores a location and launches the paywall for the premium entitlement, while
 * fetchOfferings picks a platinum-tier offering and launches that instead. Each result is logged
 * as an event whose name combines the page, the last stored location and the outcome.
 */
package app.ads

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallActivityLauncher
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResult
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResultHandler
import crashlog.Analytics
import crashlog.CrashReporter
import premium.PremiumManager
import java.util.Locale

class PaywallPresenter(
    private val activity: AppCompatActivity,
    private val page: String
) : PaywallResultHandler {

    enum class PaywallOutcome(private val displayName: String) {
        PURCHASED("Purchased"),
        CANCELLED("Cancelled"),
        ERROR("Error"),
        RESTORED("Restored"),
        RESTORE_ERROR("RestoredError");
    }

    private val launcher = com.revenuecat.purchases.ui.revenuecatui.activity.PaywallActivityLauncher(activity, this)
    /**
     * Empty until showPaywall sets it. A result from a fetchOfferings launch uses whatever
     * location was last stored, so with none, page "home" and a purchase, the event is
     * "pay_home__purchased".
     */
    private var location: String = ""

    private fun logFetchError(error: PurchasesError) {
        PremiumManager.log("RevenueCat","Error fetching offerings: ${error.message}")
    }

    private fun handleOfferings(offerings: Offerings) {
        PremiumManager.log("RevenueCat","Offerings fetched successfully: ${offerings.all.keys.joinToString()}")
        // Keeps offerings whose tier metadata is "platinum" and picks the lowest numeric priority,
        // with a missing or non-numeric priority counting as Int.MAX_VALUE. With priorities "2",
        // "10" and absent, the "2" offering wins, and on a tie the first in map order is kept.
        val targetOffering = offerings.all
            .filterValues { it.metadata["tier"] == "platinum" }
            .minByOrNull { (it.value.metadata["priority"] as? String)?.toIntOrNull() ?: Int.MAX_VALUE }?.value
        if (targetOffering != null) {
            // launchIfNeeded opens the paywall only when the user lacks the named entitlement.
            launcher.launchIfNeeded("platinum", targetOffering)
        } else {
            PremiumManager.log("MyPaywall","No platinum offerings available")
        }
    }

    override fun onActivityResult(result: PaywallResult) {
        when (result) {
            is PaywallResult.Purchased -> {
                PremiumManager.log("MyPaywall","Purchase completed for page: $page")
                val customerId = result.customerInfo.originalAppUserId
                // Uses the product of the first active entitlement, or null when none is active.
                val productId = result.customerInfo.entitlements.active.values.firstOrNull()?.productIdentifier
                PremiumManager.logCustomerInfo(result.customerInfo)
                logPaywallEvent(activity, "$page-$location-${PaywallOutcome.PURCHASED}", customerId, productId)
            }
            is PaywallResult.Cancelled -> {
                PremiumManager.log("MyPaywall","Purchase cancelled for page: $page")
                logPaywallEvent(activity, "$page-$location-${PaywallOutcome.CANCELLED}")
            }
            is PaywallResult.Error -> {
                PremiumManager.log("MyPaywall","Error during purchase for page: $page")
                logPaywallEvent(activity, "$page-$location-${PaywallOutcome.ERROR}", errorMessage = result.error.message, errorType = result.error::class.java.simpleName)
            }
            is PaywallResult.Restored -> {
                PremiumManager.log("MyPaywall","Restored result for page: $page")
                val customerId = result.customerInfo.originalAppUserId
                logPaywallEvent(activity, "$page-$location-${PaywallOutcome.RESTORED}", customerId)
            }
        }
    }

    fun fetchOfferings(location: String) {
        try {
            Purchases.sharedInstance.getOfferingsWith({ error ->
                logFetchError(error)
            }, { offerings ->
                handleOfferings(offerings)
            })
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    fun showPaywall(location: String) {
        try {
            this.location = location
            launcher.launchIfNeeded("premium")
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    companion object {

        fun logPaywallEvent(
            context: Context,
            eventName: String,
            customerId: String? = null,
            productId: String? = null,
            errorMessage: String? = null,
            errorType: String? = null
        ) {
            // Only non-null details become parameters, so an absent detail adds no key.
            val params = Bundle().apply {
                customerId?.let { putString("customer_id", it) }
                productId?.let { putString("product_id", it) }
                errorMessage?.let { putString("error_message", it) }
                errorType?.let { putString("error_type", it) }
            }

            // The outcome's constant name is interpolated, so page "Home", location "Settings" and
            // PURCHASED become "pay_home_settings_purchased". take(40) cuts longer names to 40
            // characters.
            val sanitizedEventName = "Pay-$eventName"
                .lowercase(Locale.ROOT)
                .replace("-","_")
                .replace(" ", "_")
                .take(40)
            PremiumManager.log("MyPaywall","logPaywallEvent: $sanitizedEventName, customerId: $customerId, productId: $productId, errorMessage: $errorMessage, errorType: $errorType")
            Analytics.logEvent(context, sanitizedEventName, params)
        }
    }
}
