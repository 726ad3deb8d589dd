/*
 * Buys a promotional subscription offer through Play Billing and reports the outcome to the
 * caller. initialize builds the client and attaches purchasesUpdatedListener. fetchPromotionOffer
 * connects if needed, queries the subscription's details and hands the matching offer token to a
 * PromotionOfferCallback. launchPurchase connects if needed and opens the billing UI; results come
 * back later through handlePurchasesUpdated to the PurchaseListener, with toasts shown on the
 * activity. Call initialize before fetching or launching, and call setPurchaseListener before
 * launching or outcomes are only logged; destroy clears both, so the object needs initialize again
 * to be reused.
 */
package app.promotion

import android.app.Activity
import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams

import logging.Logger

/**
 * The activity is used to build the client, to host the billing UI and as the context for every
 * toast.
 */
class PromotionPurchaseManager(private val activity: Activity) {

  /**
   * Receives purchase outcomes: launch failures, setup failures and everything
   * handlePurchasesUpdated maps from the billing result.
   */
  interface PurchaseListener {
    fun onPurchased(purchase: Purchase)
    fun onPurchaseCancelled()
    fun onError(message: String)
  }

  /**
   * Null until initialize and again after destroy; while null, fetchPromotionOffer and
   * launchPurchase report "Billing not initialized" and stop.
   */
  private var billingClient: BillingClient? = null
  /**
   * Every notification goes through a safe call, so with no listener set, purchase outcomes are
   * only logged and toasted.
   */
  private var purchaseListener: PurchaseListener? = null

  /**
   * Set as the client's listener in initialize, so the billing library delivers purchase updates
   * for this client here.
   */
  private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
    handlePurchasesUpdated(billingResult, purchases)
  }

  /**
   * A second call while a client exists does nothing; pending purchases are enabled for one-time
   * products.
   */
  fun initialize() {
    if (billingClient == null) {
      val pendingPurchasesParams = PendingPurchasesParams.newBuilder()
        .enableOneTimeProducts()
        .build()

      billingClient = BillingClient.newBuilder(activity)
        .setListener(purchasesUpdatedListener)
        .enablePendingPurchases(pendingPurchasesParams)
        .build()

      Logger.info("PromotionPurchaseManager", "BillingClient initialized")
    }
  }

  /**
   * As called here, onOfferReady always receives a non-null product and token even though the
   * parameters are nullable.
   */
  interface PromotionOfferCallback {
    fun onOfferReady(productDetails: ProductDetails?, offerToken: String?)
    fun onError(message: String)
  }

  fun fetchPromotionOffer(
    productId: String,
    basePlanId: String,
    callback: PromotionOfferCallback
  ) {
    val client = billingClient
    if (client == null) {
      Logger.error("PromotionPurchaseManager", "BillingClient is null. Call initialize() first.")
      callback.onError("Billing not initialized")
      return
    }

    // If not connected, connect first then queryProductDetails
    if (!client.isReady) {
      Logger.info("PromotionPurchaseManager", "BillingClient not ready, connecting...")
      // Querying waits for setup to finish; a disconnect only logs and leaves the callback
      // unanswered.
      client.startConnection(object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
          if (billingResult.responseCode == BillingResponseCode.OK) {
            Logger.info("PromotionPurchaseManager", "Billing client connected, querying product details")
            queryProductDetails(client, productId, basePlanId, callback)
          } else {
            Logger.error("PromotionPurchaseManager", "Billing setup failed: ${billingResult.debugMessage}")
            callback.onError("Billing setup failed: ${billingResult.debugMessage}")
          }
        }

        override fun onBillingServiceDisconnected() {
          Logger.info("PromotionPurchaseManager", "Billing service disconnected")
        }
      })
      // Returning here keeps the query from running before the connection is ready; it runs from
      // the setup callback instead.
      return
    }

    queryProductDetails(client, productId, basePlanId, callback)
  }

  /**
   * Errors go to purchaseListener, not to a callback argument; a successful purchase is reported
   * later, from handlePurchasesUpdated.
   */
  fun launchPurchase(productDetails: ProductDetails, offerToken: String) {
    val client = billingClient
    if (client == null) {
      Logger.error("PromotionPurchaseManager", "BillingClient is null. Call initialize() first.")
      purchaseListener?.onError("Billing not initialized")
      return
    }

    // If not connected, connect first then launch
    if (!client.isReady) {
      Logger.info("PromotionPurchaseManager", "BillingClient not ready, connecting...")
      client.startConnection(object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
          if (billingResult.responseCode == BillingResponseCode.OK) {
            Logger.info("PromotionPurchaseManager", "Billing client connected, launching purchase flow")
            launchBillingFlow(client, productDetails, offerToken)
          } else {
            Logger.error("PromotionPurchaseManager", "Billing setup failed: ${billingResult.debugMessage}")
            purchaseListener?.onError("Billing setup failed: ${billingResult.debugMessage}")
          }
        }

        override fun onBillingServiceDisconnected() {
          Logger.info("PromotionPurchaseManager", "Billing service disconnected")
        }
      })
      return
    }

    // Already connected, launch immediately
    launchBillingFlow(client, productDetails, offerToken)
  }

  /**
   * Replaces any earlier listener.
   */
  fun setPurchaseListener(callback: PurchaseListener) {
    purchaseListener = callback
  }

  /**
   * Ends the connection and drops both references; a later fetch or launch fails until initialize
   * is called again.
   */
  fun destroy() {
    Logger.info("PromotionPurchaseManager", "Destroying PromotionPurchaseManager")
    billingClient?.endConnection()
    billingClient = null
    purchaseListener = null
  }

  private fun queryProductDetails(
    client: BillingClient,
    productId: String,
    basePlanId: String,
    callback: PromotionOfferCallback
  ) {
    // Exactly one product is queried, always as a subscription type.
    val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
      .setProductList(
        listOf(
          QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        )
      )
      .build()

    client.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
      handleProductDetailsResponse(
        callback, basePlanId, productId,
        billingResult, productDetailsList
      )
    }
  }

  /**
   * Reports an error, not an empty offer, at each failing step: a failed result, an empty list, no
   * subscription offers, or no promotional offer on the base plan.
   */
  private fun handleProductDetailsResponse(
    callback: PromotionOfferCallback,
    basePlanId: String,
    productId: String,
    billingResult: BillingResult,
    productDetailsList: List<ProductDetails>
  ) {
    if (billingResult.responseCode == BillingResponseCode.OK) {
      Logger.info("PromotionPurchaseManager", "Product details received: ${productDetailsList.size}")
      // Only the first returned product is examined, since a single ID was queried.
      val productDetails = productDetailsList.firstOrNull()
      if (productDetails != null) {
        val subscriptionOfferDetails = productDetails.subscriptionOfferDetails
        if (subscriptionOfferDetails.isNullOrEmpty()) {
          Logger.error("PromotionPurchaseManager", "No subscription offer details available")
          callback.onError("No subscription offers available")
          return
        }

        // Find an offer (not the bare base plan) matching our basePlanId
        var offerToken: String? = null
        // The first match wins. With offers (basePlanId "monthly", offerId null) and ("monthly",
        // "promo"), asking for "monthly" skips the bare base plan, because its offerId is null,
        // and returns the "promo" token.
        for (offerDetail in subscriptionOfferDetails) {
          if (offerDetail.basePlanId == basePlanId && offerDetail.offerId != null) {
            offerToken = offerDetail.offerToken
            break
          }
        }

        if (offerToken == null) {
          Logger.error("PromotionPurchaseManager", "No promotional offer found for basePlanId: $basePlanId")
          callback.onError("No promotional offer found")
          return
        }

        Logger.info("PromotionPurchaseManager", "Found promotional offer with token: $offerToken")
        callback.onOfferReady(productDetails, offerToken)
      } else {
        Logger.error("PromotionPurchaseManager", "No product details found for: $productId")
        callback.onError("Product not found")
      }
    } else {
      Logger.error(
        "PromotionPurchaseManager",
        "Query product details failed: ${billingResult.debugMessage}"
      )
      // The library's debug message is passed through unchanged as the error text.
      callback.onError(billingResult.debugMessage)
    }
  }

  private fun launchBillingFlow(
    client: BillingClient,
    productDetails: ProductDetails,
    offerToken: String
  ) {
    val productDetailsParamsList = listOf(
      BillingFlowParams.ProductDetailsParams.newBuilder()
        .setProductDetails(productDetails)
        .setOfferToken(offerToken)
        .build()
    )

    val billingFlowParams = BillingFlowParams.newBuilder()
      .setProductDetailsParamsList(productDetailsParamsList)
      .build()

    // The call returns once the UI has started or failed to start; OK does not mean a purchase was
    // made, because that result arrives in handlePurchasesUpdated.
    val billingResult = client.launchBillingFlow(activity, billingFlowParams)

    if (billingResult.responseCode != BillingResponseCode.OK) {
      Logger.error(
        "PromotionPurchaseManager",
        "Failed to launch billing flow: ${billingResult.debugMessage}"
      )
      purchaseListener?.onError("Failed to launch: ${billingResult.debugMessage}")
    } else {
      Logger.info("PromotionPurchaseManager", "Billing flow launched successfully")
    }
  }

  private fun handlePurchasesUpdated(
    billingResult: BillingResult,
    purchases: List<Purchase>?
  ) {
    Logger.info("PromotionPurchaseManager", "onPurchasesUpdated: ${billingResult.responseCode}")

    when (billingResult.responseCode) {
      BillingResponseCode.OK -> {
        // Each purchase is handled on its own, so the listener can receive several onPurchased
        // calls for one update.
        if (purchases != null && purchases.isNotEmpty()) {
          for (purchase in purchases) {
            handlePurchase(purchase)
          }
        } else {
          Logger.error("PromotionPurchaseManager", "Purchase OK but purchases list is null or empty")
          purchaseListener?.onError("Purchase data not available")
        }
      }
      BillingResponseCode.USER_CANCELED -> {
        Logger.info("PromotionPurchaseManager", "User canceled the purchase")
        purchaseListener?.onPurchaseCancelled()
      }
      BillingResponseCode.ITEM_ALREADY_OWNED -> {
        Logger.info("PromotionPurchaseManager", "User already owns this item")
        // Already owned shows a toast and is also reported as an error.
        Toast.makeText(activity, "You already own this subscription", Toast.LENGTH_SHORT).show()
        purchaseListener?.onError("Already owned")
      }
      else -> {
        Logger.error(
          "PromotionPurchaseManager",
          "Purchase error: ${billingResult.debugMessage}"
        )
        purchaseListener?.onError(billingResult.debugMessage)
      }
    }
  }

  /**
   * A PURCHASED purchase notifies the listener and toasts. A PENDING one only toasts, without
   * notifying the listener. Any other state is sent to onError with its numeric state.
   */
  private fun handlePurchase(purchase: Purchase) {
    Logger.info("PromotionPurchaseManager", "handlePurchase: ${purchase.products}, state: ${purchase.purchaseState}")
    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
      if (!purchase.isAcknowledged) {
        // Only logged here; the purchase is not acknowledged by this class
        Logger.info("PromotionPurchaseManager", "Purchase needs acknowledgment")
      }
      purchaseListener?.onPurchased(purchase)
      Toast.makeText(activity, "Purchase successful!", Toast.LENGTH_SHORT).show()
    } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
      Logger.info("PromotionPurchaseManager", "Purchase is pending")
      Toast.makeText(activity, "Purchase is pending...", Toast.LENGTH_SHORT).show()
    } else {
      Logger.error("PromotionPurchaseManager", "Purchase in unrecognized state: ${purchase.purchaseState}")
      purchaseListener?.onError("Purchase state: ${purchase.purchaseState}")
    }
  }

  companion object
}
