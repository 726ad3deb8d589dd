package payment;

import android.app.Activity;

import billing.BillingClientStateListener;
import billing.ConsumeParams;
import billing.ProductDetailsResponseListener;
import billing.PurchasesUpdatedListener;

import app.welvodex.CreditManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ConsumablePurchaseManager implements PurchasesUpdatedListener {
    
    private static final String TAG = "ConsumablePurchaseManager";
    private static final String PRODUCT_ID = "vidyfy_credit_1";
    
    private final Activity activity;
    private BillingClient billingClient;
    private ProductDetails productDetails;
    private PurchaseListener listener;
    private int quantity = 0; // Quantity credited once the purchase is consumed
    private Integer pendingQuantity = null; // Track if a purchase request is waiting to be launched
    private boolean connecting = false; // Track if billing client is currently connecting
    private boolean ready = false; // Track if billing client is ready
    
    public interface PurchaseListener {
        void onPurchaseSuccess(int creditsGranted);
        void onPurchaseError(String errorMessage);
        void onPurchaseCancelled();
    }
    
    public ConsumablePurchaseManager(Activity activity) {
        this.activity = activity;
        setupBillingClient();
    }
    
    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }
    
    private void setupBillingClient() {
        Logger.debug(TAG, "Setting up billing client...");
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .b()
                .a();
        
        // Connect right away at startup
        Logger.debug(TAG, "Starting billing client connection...");
        connecting = true;
        ready = false;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                connecting = false;
                int responseCode = billingResult.b();
                Logger.debug(TAG, "Billing setup finished with code: " + responseCode + ", message: " + billingResult.a());
                
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    ready = true;
                    Logger.debug(TAG, "Billing client connected successfully, querying product details...");
                    queryProductDetails();
                } else {
                    ready = false;
                    Logger.error(TAG, "Billing setup failed with code " + responseCode + ": " + billingResult.a());
                    // Only notify listener if there was a pending purchase request
                    if (pendingQuantity != null) {
                        pendingQuantity = null;
                        if (listener != null) {
                            listener.onPurchaseError("Billing service unavailable: " + billingResult.a());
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
    
    private void queryProductDetailsThen(Runnable afterQuery) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.a()
                .b(PRODUCT_ID)
                .c(BillingClient.ProductType.INAPP)
                .a());
        
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.a()
                .b(productList)
                .a();
        
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                                             List<ProductDetails> productDetailsList) {
                if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                    if (!productDetailsList.isEmpty()) {
                        productDetails = productDetailsList.get(0);
                        Logger.debug(TAG, "Product details loaded: " + productDetails.b());
                        
                        // If there was a pending purchase request, launch it now
                        if (pendingQuantity != null) {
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
                    Logger.error(TAG, "Failed to query product details: " + billingResult.a());
                    // Only notify listener if there was a pending purchase request
                    if (listener != null && pendingQuantity != null) {
                        pendingQuantity = null;
                        listener.onPurchaseError("Failed to load product: " + billingResult.a());
                    }
                }
            }
        });
    }
    
    public void purchase(int quantity) {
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
        } else if (ready && billingClient.f()) {
            // Billing client is ready
            if (productDetails == null) {
                // Product details not loaded, query them first
                // The purchase will be launched when the query completes
                Logger.debug(TAG, "Product details not loaded yet, querying...");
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
            connecting = true;
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    connecting = false;
                    if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                        ready = true;
                        Logger.debug(TAG, "Billing client reconnected successfully");
                        queryProductDetails();
                    } else {
                        ready = false;
                        Logger.error(TAG, "Billing reconnection failed: " + billingResult.a());
                        pendingQuantity = null;
                        if (listener != null) {
                            listener.onPurchaseError("Billing service unavailable: " + billingResult.a());
                        }
                    }
                }
                
                @Override
                public void onBillingServiceDisconnected() {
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
    
    private void launchBillingFlow(int quantity) {
        if (productDetails == null) {
            Logger.error(TAG, "Cannot launch billing flow: product details not loaded");
            if (listener != null) {
                listener.onPurchaseError("Product details not available");
            }
            return;
        }
        
        Logger.debug(TAG, "Launching billing flow for product: " + productDetails.d());
        
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.a()
                .setProductDetails(productDetails)
                .a());
        
        BillingFlowParams billingFlowParams = BillingFlowParams.a()
                .d(productDetailsParamsList)
                .a();
        
        BillingResult launchResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        
        Logger.debug(TAG, "launchBillingFlow result code: " + launchResult.b() + ", message: " + launchResult.a());
        
        if (launchResult.b() != BillingClient.BillingResponseCode.OK) {
            Logger.error(TAG, "Failed to launch billing flow: " + launchResult.a());
            if (listener != null) {
                listener.onPurchaseError("Failed to start purchase: " + launchResult.a());
            }
        }
    }
    
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                    List<Purchase> purchases) {
        if (billingResult.b() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.b() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Logger.debug(TAG, "Purchase cancelled by user");
            if (listener != null) {
                listener.onPurchaseCancelled();
            }
        } else {
            Logger.error(TAG, "Purchase failed: " + billingResult.a());
            if (listener != null) {
                listener.onPurchaseError("Purchase failed: " + billingResult.a());
            }
        }
    }
    
    private void handlePurchase(Purchase purchase) {
        if (purchase.d() == Purchase.PurchaseState.PURCHASED) {
            Logger.debug(TAG, "Purchase successful: " + purchase.c());
            
            // Consume the purchase
            ConsumeParams consumeParams = ConsumeParams.b()
                    .b(purchase.f())
                    .a();
            
            billingClient.consumeAsync(consumeParams,
                (billingResult, purchaseToken) -> onConsumeResponse(billingResult, purchaseToken));
        } else if (purchase.d() == Purchase.PurchaseState.PENDING) {
            Logger.debug(TAG, "Purchase pending");
            if (listener != null) {
                listener.onPurchaseError("Purchase is pending");
            }
        }
    }
    
    private void onConsumeResponse(BillingResult billingResult,
                                   String purchaseToken) {
        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
            Logger.debug(TAG, "Purchase consumed successfully");
            // Add Vidyfy credits
            CreditManager.getInstance(activity).addVidyfyCredits(quantity);
            
            if (listener != null) {
                listener.onPurchaseSuccess(quantity);
            }
        } else {
            Logger.error(TAG, "Failed to consume purchase: " + billingResult.a());
            if (listener != null) {
                listener.onPurchaseError("Failed to process purchase");
            }
        }
    }
}
