/*
 * Sells one consumable in-app product through the Play Billing client and credits the buyer after
 * the purchase is consumed. The constructor starts connecting at once. A purchase call stores the
 * requested amount in quantity and pendingQuantity; if details are not yet loaded, the
 * product-details query that follows connection or reconnection launches the billing flow from
 * pendingQuantity. Results come back to onPurchasesUpdated, which consumes each completed purchase
 * and, once consumption succeeds, adds the stored quantity as Vidyfy credits and tells the
 * listener. The connecting and ready flags and pendingQuantity are shared by all these callbacks
 * and decide which path a new purchase takes.
 */
package payment;

import android.app.Activity;

import app.welvodex.CreditManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the purchases-updated listener of its own billing client, so every purchase result
 * from that client arrives in onPurchasesUpdated.
 */
public class ConsumablePurchaseManager implements PurchasesUpdatedListener {
    
    private static final String TAG = "ConsumablePurchaseManager";
    /**
     * The only product queried and sold, requested as an INAPP (one-time) product.
     */
    private static final String PRODUCT_ID = "vidyfy_credit_1";
    
    private final Activity activity;
    private BillingClient billingClient;
    private ProductDetails productDetails;
    private PurchaseListener listener;
    /**
     * Written by purchase and read by onConsumeResponse, so the amount credited is the one from
     * the latest purchase call, not anything read from the Purchase object.
     */
    private int quantity = 0; // Quantity credited once the purchase is consumed
    /**
     * Cleared before a flow is launched and on most setup or query errors, so a later query
     * callback does not launch the same request a second time.
     */
    private Integer pendingQuantity = null; // Track if a purchase request is waiting to be launched
    /**
     * Purchase checks this flag, ready and billingClient.isReady() to choose between waiting,
     * launching, querying or reconnecting.
     */
    private boolean connecting = false; // Track if billing client is currently connecting
    private boolean ready = false; // Track if billing client is ready
    
    public interface PurchaseListener {
        void onPurchaseSuccess(int creditsGranted);
        void onPurchaseError(String errorMessage);
        void onPurchaseCancelled();
    }
    
    /**
     * Connection starts before setListener can be called, but setup failures are reported only
     * when a purchase is waiting, so attaching the listener afterwards loses nothing.
     */
    public ConsumablePurchaseManager(Activity activity) {
        this.activity = activity;
        setupBillingClient();
    }
    
    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }
    
    private void setupBillingClient() {
        Logger.debug(TAG, "Setting up billing client...");
        // Pending purchases are enabled, so handlePurchase can receive purchases in the PENDING
        // state.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        
        // Connect right away at startup
        Logger.debug(TAG, "Starting billing client connection...");
        // Set before startConnection so a purchase call arriving before setup finishes takes the
        // connecting branch and waits for the query instead of starting a second connection.
        connecting = true;
        ready = false;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                connecting = false;
                int responseCode = billingResult.getResponseCode();
                Logger.debug(TAG, "Billing setup finished with code: " + responseCode + ", message: " + billingResult.getDebugMessage());
                
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    ready = true;
                    Logger.debug(TAG, "Billing client connected successfully, querying product details...");
                    // Preloads productDetails so a later purchase can launch at once; if purchase
                    // was called while connecting, this query is what launches it.
                    queryProductDetails();
                } else {
                    ready = false;
                    Logger.error(TAG, "Billing setup failed with code " + responseCode + ": " + billingResult.getDebugMessage());
                    // Only notify listener if there was a pending purchase request
                    if (pendingQuantity != null) {
                        pendingQuantity = null;
                        if (listener != null) {
                            listener.onPurchaseError("Billing service unavailable: " + billingResult.getDebugMessage());
                        }
                    }
                }
            }
            
            @Override
            public void onBillingServiceDisconnected() {
                connecting = false;
                ready = false;
                Logger.debug(TAG, "Billing service disconnected, will reconnect on next purchase");
            }
        });
    }
    
    private void queryProductDetails() {
        queryProductDetailsThen(null);
    }
    
    /**
     * afterQuery runs only when the query succeeds with at least one product, and after any
     * pending launch; it never runs on failure. queryProductDetails passes null.
     */
    private void queryProductDetailsThen(Runnable afterQuery) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PRODUCT_ID)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                                             List<ProductDetails> productDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (!productDetailsList.isEmpty()) {
                        // Only one product ID was requested, so the first entry is taken.
                        productDetails = productDetailsList.get(0);
                        Logger.debug(TAG, "Product details loaded: " + productDetails.getName());
                        
                        // If there was a pending purchase request, launch it now
                        if (pendingQuantity != null) {
                            // Copied and cleared before launching so a later query completion
                            // cannot launch the same request again.
                            int quantityToPurchase = pendingQuantity;
                            pendingQuantity = null;
                            launchBillingFlow(quantityToPurchase);
                        }
                        
                        // Run any callback if provided
                        if (afterQuery != null) {
                            afterQuery.run();
                        }
                    } else {
                        Logger.error(TAG, "No product details found");
                        // Only notify listener if there was a pending purchase request
                        if (listener != null && pendingQuantity != null) {
                            pendingQuantity = null;
                            listener.onPurchaseError("Product not found in Google Play");
                        }
                    }
                } else {
                    Logger.error(TAG, "Failed to query product details: " + billingResult.getDebugMessage());
                    // Only notify listener if there was a pending purchase request
                    if (listener != null && pendingQuantity != null) {
                        pendingQuantity = null;
                        listener.onPurchaseError("Failed to load product: " + billingResult.getDebugMessage());
                    }
                }
            }
        });
    }
    
    /**
     * Example: purchase(1) while connecting sets quantity and pendingQuantity to 1 and returns;
     * setup OK then runs the query, which loads details, clears pendingQuantity and calls
     * launchBillingFlow(1).
     */
    public void purchase(int quantity) {
        // Zero or negative amounts are rejected before any state changes, so quantity and
        // pendingQuantity keep their earlier values.
        if (quantity <= 0) {
            Logger.error(TAG, "Invalid quantity: " + quantity);
            if (listener != null) {
                listener.onPurchaseError("Invalid quantity");
            }
            return;
        }
        
        Logger.debug(TAG, "Initiating purchase for quantity: " + quantity);
        this.quantity = quantity;
        this.pendingQuantity = quantity;
        
        // Check billing client state
        if (connecting) {
            // Billing client is connecting, purchase will be launched when connection completes
            Logger.debug(TAG, "Billing client is connecting, purchase will proceed when ready");
            // The quantity is already set in pendingQuantity, onBillingSetupFinished will handle it
        } else if (ready && billingClient.isReady()) {
            // Billing client is ready
            if (productDetails == null) {
                // Product details not loaded, query them first
                // The purchase will be launched when the query completes
                Logger.debug(TAG, "Product details not loaded yet, querying...");
                // pendingQuantity stays set so the query callback launches the flow.
                queryProductDetails();
            } else {
                // Everything is ready, launch purchase immediately
                Logger.debug(TAG, "Launching billing flow immediately");
                pendingQuantity = null; // Clear pending since we're launching immediately
                launchBillingFlow(quantity);
            }
        } else {
            // Billing client not ready, try to reconnect
            Logger.debug(TAG, "Billing client not ready, reconnecting...");
            // Reuses the same client; on success it goes through queryProductDetails, which
            // re-fetches details and launches the pending request.
            connecting = true;
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    connecting = false;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        ready = true;
                        Logger.debug(TAG, "Billing client reconnected successfully");
                        queryProductDetails();
                    } else {
                        ready = false;
                        Logger.error(TAG, "Billing reconnection failed: " + billingResult.getDebugMessage());
                        pendingQuantity = null;
                        if (listener != null) {
                            listener.onPurchaseError("Billing service unavailable: " + billingResult.getDebugMessage());
                        }
                    }
                }
                
                @Override
                public void onBillingServiceDisconnected() {
                    // Unlike the disconnect handler of the first connection, this one drops the
                    // waiting request and reports an error.
                    connecting = false;
                    ready = false;
                    Logger.error(TAG, "Billing service disconnected during reconnect");
                    pendingQuantity = null;
                    if (listener != null) {
                        listener.onPurchaseError("Billing service disconnected");
                    }
                }
            });
        }
    }
    
    /**
     * The flow params carry only the product details; the credited amount comes later from the
     * quantity field.
     */
    private void launchBillingFlow(int quantity) {
        if (productDetails == null) {
            Logger.error(TAG, "Cannot launch billing flow: product details not loaded");
            if (listener != null) {
                listener.onPurchaseError("Product details not available");
            }
            return;
        }
        
        Logger.debug(TAG, "Launching billing flow for product: " + productDetails.getProductId());
        
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build());
        
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        
        BillingResult launchResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        
        Logger.debug(TAG, "launchBillingFlow result code: " + launchResult.getResponseCode() + ", message: " + launchResult.getDebugMessage());
        
        // Only a failure to open the flow is reported here; the outcome of a flow that opened
        // arrives later in onPurchasesUpdated.
        if (launchResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Logger.error(TAG, "Failed to launch billing flow: " + launchResult.getDebugMessage());
            if (listener != null) {
                listener.onPurchaseError("Failed to start purchase: " + launchResult.getDebugMessage());
            }
        }
    }
    
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                    List<Purchase> purchases) {
        // An OK result with a null purchase list falls through to the error branch below.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Logger.debug(TAG, "Purchase cancelled by user");
            if (listener != null) {
                listener.onPurchaseCancelled();
            }
        } else {
            Logger.error(TAG, "Purchase failed: " + billingResult.getDebugMessage());
            if (listener != null) {
                listener.onPurchaseError("Purchase failed: " + billingResult.getDebugMessage());
            }
        }
    }
    
    /**
     * Purchases in any state other than PURCHASED or PENDING are ignored without a callback.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Logger.debug(TAG, "Purchase successful: " + purchase.getOrderId());
            
            // Consume the purchase
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            
            // Consuming lets the same consumable product be bought again; credits are added only
            // in the consume callback.
            billingClient.consumeAsync(consumeParams,
                (billingResult, purchaseToken) -> onConsumeResponse(billingResult, purchaseToken));
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Logger.debug(TAG, "Purchase pending");
            // A pending purchase is reported through onPurchaseError and is neither consumed nor
            // credited here.
            if (listener != null) {
                listener.onPurchaseError("Purchase is pending");
            }
        }
    }
    
    private void onConsumeResponse(BillingResult billingResult,
                                   String purchaseToken) {
        // Credits are added before the listener is told, so a listener that rereads the balance
        // sees the new total; for example, after purchase(1), addVidyfyCredits(1) runs, then
        // onPurchaseSuccess(1).
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Logger.debug(TAG, "Purchase consumed successfully");
            // Add Vidyfy credits
            CreditManager.getInstance(activity).addVidyfyCredits(quantity);
            
            if (listener != null) {
                listener.onPurchaseSuccess(quantity);
            }
        } else {
            Logger.error(TAG, "Failed to consume purchase: " + billingResult.getDebugMessage());
            if (listener != null) {
                listener.onPurchaseError("Failed to process purchase");
            }
        }
    }
}
