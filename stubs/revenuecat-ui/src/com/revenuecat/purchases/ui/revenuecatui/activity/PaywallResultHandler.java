/*
 * Stand-in for RevenueCat's paywall UI (com.revenuecat.purchases:purchases-ui), which is not served here:
 * only the members the app calls. No paywall screen is shown: a launch that is needed ends as the user
 * closing the paywall unpaid (Cancelled).
 */
package com.revenuecat.purchases.ui.revenuecatui.activity;

import androidx.activity.result.ActivityResultCallback;

public interface PaywallResultHandler extends ActivityResultCallback<PaywallResult> {
}
