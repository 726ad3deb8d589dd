package premium;

import androidx.annotation.Nullable;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import logging.Logger;

/**
 * The user's premium state. It changes only when RevenueCat customer info is handed in (update,
 * savePurchase, the RevenueCat listener set by load, or refresh) and is derived from the active
 * entitlements "premium" and "platinum" of that info. Nothing is stored here: at each start the
 * state is unpaid until RevenueCat answers.
 */
public final class PremiumManager {

    private static final String TAG = "PremiumManager";

    static final String ENTITLEMENT_PREMIUM = "premium";
    static final String ENTITLEMENT_PLATINUM = "platinum";

    private static volatile boolean premium;
    private static volatile boolean platinum;
    private static volatile CustomerInfo customerInfo;

    private PremiumManager() {}

    /**
     * When RevenueCat is configured, follows its customer-info changes (purchases made on the
     * RevenueCat paywall arrive this way).
     */
    public static void load() {
        if (Purchases.isConfigured()) {
            Purchases.getSharedInstance().setUpdatedCustomerInfoListener(PremiumManager::update);
        }
        log(TAG, "load() premium:" + premium + " platinum:" + platinum);
    }

    /** Asks RevenueCat for the current customer info and applies it; errors keep the state. */
    public static void refresh() {
        if (!Purchases.isConfigured()) {
            log(TAG, "refresh() skipped, Purchases not configured");
            return;
        }
        Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
            @Override
            public void onReceived(CustomerInfo info) {
                update(info);
            }

            @Override
            public void onError(PurchasesError error) {
                log(TAG, "refresh() error:" + error.getMessage());
            }
        });
    }

    /** Takes the customer info from a purchase, a restore or RevenueCat; null is ignored. */
    public static void update(@Nullable CustomerInfo info) {
        if (info == null) return;
        customerInfo = info;
        premium = isActive(info, ENTITLEMENT_PREMIUM);
        platinum = isActive(info, ENTITLEMENT_PLATINUM);
        log(TAG, "update() premium:" + premium + " platinum:" + platinum);
    }

    /** Same as {@link #update(CustomerInfo)}; the name the restore in settings uses. */
    public static void savePurchase(@Nullable CustomerInfo info) {
        update(info);
    }

    /** True while the "premium" entitlement of the last known customer info is active. */
    public static boolean isPremium() {
        return premium;
    }

    /** True while the "platinum" entitlement of the last known customer info is active. */
    public static boolean hasPlatinum() {
        return platinum;
    }

    /** {@link #isPremium()} boxed, as sent with the FCM token. */
    public static Boolean getPremiumStatus() {
        return premium;
    }

    /** The last customer info handed in during this process, or null. */
    @Nullable
    public static CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public static void log(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    /** Logs the user id and the active entitlements; the state is not changed. */
    public static void logCustomerInfo(@Nullable CustomerInfo info) {
        if (info == null) {
            log(TAG, "customerInfo: null");
            return;
        }
        log(TAG, "customerInfo: user:" + info.getOriginalAppUserId()
                + " active:" + info.getEntitlements().getActive().keySet()
                + " subscriptions:" + info.getActiveSubscriptions());
    }

    private static boolean isActive(CustomerInfo info, String entitlement) {
        EntitlementInfo e = info.getEntitlements().get(entitlement);
        return e != null && e.isActive();
    }
}
