/*
 * Stand-in for RevenueCat's paywall UI (com.revenuecat.purchases:purchases-ui), which is not served here:
 * only the members the app calls. No paywall screen is shown: a launch that is needed ends as the user
 * closing the paywall unpaid (Cancelled).
 */
package com.revenuecat.purchases.ui.revenuecatui.activity;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

public class PaywallActivityLauncher {
    private final PaywallResultHandler resultHandler;

    public PaywallActivityLauncher(ComponentActivity activity, PaywallResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public PaywallActivityLauncher(Fragment fragment, PaywallResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void launch() {
        launch(null);
    }

    /** The paywall "opens" and is closed without a purchase. */
    public void launch(Offering offering) {
        new Handler(Looper.getMainLooper()).post(
                () -> resultHandler.onActivityResult(PaywallResult.Cancelled.INSTANCE));
    }

    public void launchIfNeeded(String requiredEntitlementIdentifier) {
        launchIfNeeded(requiredEntitlementIdentifier, null);
    }

    /**
     * Launches only when the entitlement is not active in RevenueCat's customer info, as the real
     * launcher does; when the customer info can't be had, it launches.
     */
    public void launchIfNeeded(String requiredEntitlementIdentifier, Offering offering) {
        if (!Purchases.isConfigured()) {
            launch(offering);
            return;
        }
        Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
            @Override
            public void onReceived(CustomerInfo customerInfo) {
                EntitlementInfo entitlement = customerInfo.getEntitlements().get(requiredEntitlementIdentifier);
                if (entitlement == null || !entitlement.isActive()) launch(offering);
            }

            @Override
            public void onError(PurchasesError error) {
                launch(offering);
            }
        });
    }
}
