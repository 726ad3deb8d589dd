/*
 * Shows a promotion dialog that counts down to the end of a promotion and fills in prices fetched
 * through the billing library. The host passes in the promotion, a callback and a
 * PromotionPurchaseManager through setters before showing the dialog. onViewCreated binds the
 * views, starts a one-second CountDownTimer sized by getCountdownMillis, and asks the manager for
 * the offer. When the offer arrives, updatePricingInfo picks the base and promotional offers of
 * the configured base plan, stores the promotional offer token, and works out the discount and
 * weekly price. The purchase button hands the stored product details and token to the callback and
 * dismisses.
 */
package app.purchase.ui

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import app.base.R
import app.media2.NavigationHelper
import app.promotion.PromotionPurchaseManager
import logging.Logger

import com.android.billingclient.api.ProductDetails
import com.google.android.material.button.MaterialButton
import com.aldalio.module.base.network.model.Promotion

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

class PromotionDialogFragment : DialogFragment() {
    
    /**
     * These inputs are held in plain fields rather than in arguments, so a fragment that the
     * system rebuilds starts with no promotion, callback or manager. In that case the countdown
     * falls back to 24 hours and no prices are loaded.
     */
    private var promotion: Promotion? = null
    private var callback: PromotionCallback? = null
    private var countdownTimer: CountDownTimer? = null
    
    /**
     * Countdown digit views, looked up in onViewCreated and written on every timer tick.
     */
    private var daysView: TextView? = null
    private var hoursView: TextView? = null
    private var minutesView: TextView? = null
    private var secondsView: TextView? = null
    
    private var purchaseManager: PromotionPurchaseManager? = null
    
    /**
     * Filled by onOfferReady, after which updatePricingInfo replaces offerToken with the
     * promotional offer's token. Both stay null until the offer loads, and onGetOfferClick passes
     * them on even then.
     */
    private var productDetails: ProductDetails? = null
    private var offerToken: String? = null
    
    fun setCallback(callback: PromotionCallback) {
        this.callback = callback
    }
    
    fun setPromotion(promotion: Promotion) {
        this.promotion = promotion
    }
    
    fun setPurchaseManager(manager: PromotionPurchaseManager) {
        this.purchaseManager = manager
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog)
        isCancelable = true
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_promotion, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug("PromotionDialogFragment", "onViewCreated")
        
        daysView = view.findViewById(R.id.countdown_days)
        hoursView = view.findViewById(R.id.countdown_hours)
        minutesView = view.findViewById(R.id.countdown_minutes)
        secondsView = view.findViewById(R.id.countdown_seconds)
        
        // The title is hidden when the promotion is missing or its name is null or empty.
        val promoTitle = view.findViewById<TextView>(R.id.promotion_title)!!
        val promoName = promotion?.name
        if (!promoName.isNullOrEmpty()) {
            promoTitle.text = promoName
            promoTitle.visibility = View.VISIBLE
        } else {
            promoTitle.visibility = View.GONE
        }
        
        view.findViewById<ImageButton>(R.id.close_button)!!.setOnClickListener { onCloseClick(it) }
        view.findViewById<MaterialButton>(R.id.purchase_button)!!.setOnClickListener { onGetOfferClick(it) }
        
        val termsLink = view.findViewById<TextView>(R.id.terms_link)!!
        // OR-ing in the underline flag keeps the paint flags the view already has.
        termsLink.paintFlags = termsLink.paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
        termsLink.setOnClickListener { onTermsClick(it) }
        
        val privacyLink = view.findViewById<TextView>(R.id.privacy_link)!!
        privacyLink.paintFlags = privacyLink.paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
        privacyLink.setOnClickListener { onPrivacyClick(it) }
        
        // The countdown starts before prices load, so it runs even when the offer fetch fails or
        // returns nothing usable.
        startCountdown()
        loadProductInfo(view)
    }
    
    override fun onStart() {
        super.onStart()
        // The window is sized here, once the dialog exists. Its theme background is replaced with
        // a transparent one, and its width is set to 90% of the screen, for example 972 px on a
        // 1080 px wide display.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
    
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, including the one in onGetOfferClick, so the callback gets
        // onGetOffer before onDismissed.
        callback?.onDismissed()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops onTick from writing to views of a layout that is being torn down; the
        // next onViewCreated starts a new timer.
        countdownTimer?.cancel()
        countdownTimer = null
    }
    
    override fun onDestroy() {
        super.onDestroy()
        purchaseManager = null
    }
    
    /**
     * The value from getCountdownMillis is a remaining duration, not a clock time. Zero means the
     * promotion is over, so all four fields show 0 and no timer is created; otherwise the timer
     * counts that duration down in one-second steps.
     */
    private fun startCountdown() {
        val endTimeMillis = getCountdownMillis()
        
        if (endTimeMillis <= 0) {
            Logger.error("PromotionDialogFragment", "Promotion already expired")
            daysView?.text = "0"
            hoursView?.text = "0"
            minutesView?.text = "0"
            secondsView?.text = "0"
            return
        }
        
        countdownTimer = object : CountDownTimer(endTimeMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Each unit is the total in that unit minus what the larger units already cover:
                // 90,061,000 ms gives 1 day, 25 - 24 = 1 hour, 1,501 - 1,500 = 1 minute and 90,061
                // - 90,060 = 1 second.
                val days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished)
                val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - 
                           TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished))
                val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - 
                             TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))
                val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - 
                             TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                
                daysView?.text = String.format("%d", days)
                hoursView?.text = String.format("%d", hours)
                minutesView?.text = String.format("%d", minutes)
                secondsView?.text = String.format("%d", seconds)
            }
            
            override fun onFinish() {
                daysView?.text = "0"
                hoursView?.text = "0"
                minutesView?.text = "0"
                secondsView?.text = "0"
            }
        }.start()
    }
    
    /**
     * Returns the milliseconds left until the end of the promotion's end date in the device's time
     * zone, and 0 once that moment has passed. It returns a 24-hour default when the promotion or
     * its end date is missing, or when parsing fails.
     */
    private fun getCountdownMillis(): Long {
        val promo = promotion
        if (promo == null) {
            Logger.error("PromotionDialogFragment", "Promotion is null, using default countdown")
            return TimeUnit.HOURS.toMillis(24)
        }
        
        if (promo.endDate == null || promo.endDate.isEmpty()) {
            Logger.error("PromotionDialogFragment", "End date is null or empty, using default countdown")
            return TimeUnit.HOURS.toMillis(24)
        }
        
        try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            // Non-lenient parsing rejects values such as month 13 instead of rolling them into the
            // next year; the resulting ParseException is caught below and yields the 24-hour
            // default.
            dateFormat.setLenient(false)
            val endDate = dateFormat.parse(promo.endDate)
            if (endDate == null) {
                Logger.error("PromotionDialogFragment", "Failed to parse end date: ${promo.endDate}")
                return TimeUnit.HOURS.toMillis(24)
            }
            
            // The promotion runs until the last millisecond of its end date
            val calendar = Calendar.getInstance()
            // The parsed date is midnight at the start of that day in the default time zone. For
            // example, a check at 20:00 on the end date leaves 14,399,999 ms, about 4 hours.
            calendar.time = endDate
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            calendar.set(Calendar.MILLISECOND, 999)
            val endTimeMillis = calendar.timeInMillis
            val nowMillis = System.currentTimeMillis()
            val diff = endTimeMillis - nowMillis
            
            val endTime = calendar.time
            // The logged hour count is truncated by integer division, so 14,399,999 ms logs as 3.
            Logger.debug("PromotionDialogFragment", "Promotion ends at: $endTime, remaining: ${diff / 1000 / 60 / 60} hours")
            
            // A past end date gives a negative difference, which is clamped to 0 so startCountdown
            // shows zeros instead of starting a timer.
            return if (diff > 0) diff else 0
        } catch (e: Exception) {
            Logger.error("PromotionDialogFragment", "Error calculating countdown: ${e.message}")
            e.printStackTrace()
            return TimeUnit.HOURS.toMillis(24)
        }
    }
    
    /**
     * Needs both offer resource ids to be non-empty and a purchase manager. If any of these is
     * missing, the pricing views stay as inflated and the purchase button passes on nulls.
     */
    private fun loadProductInfo(view: View) {
        Logger.debug("PromotionDialogFragment", "loadProductInfo")
        
        val productId = getString(R.string.offer_product_id)
        val basePlanId = getString(R.string.offer_plan_id)
        
        if (productId.isEmpty()) {
            Logger.error("PromotionDialogFragment", "offer_product_id is empty")
            return
        }
        
        if (basePlanId.isEmpty()) {
            Logger.error("PromotionDialogFragment", "offer_plan_id is empty")
            return
        }
        
        val manager = purchaseManager
        if (manager == null) {
            Logger.error("PromotionDialogFragment", "PromotionPurchaseManager is null")
            return
        }
        
        manager.fetchPromotionOffer(productId, basePlanId, object : PromotionPurchaseManager.PromotionOfferCallback {
            override fun onOfferReady(productDetails: ProductDetails?, offerToken: String?) {
                // The fetch can finish after the dialog is gone; this check makes a late reply do
                // nothing once the fragment is detached.
                if (!isAdded) {
                    Logger.debug("PromotionDialogFragment", "Fragment not added, skipping update")
                    return
                }
                
                if (productDetails == null || offerToken == null) {
                    Logger.error("PromotionDialogFragment", "Product details or offer token is null")
                    return
                }
                
                // Stored for the purchase button; updatePricingInfo later replaces the token with
                // the promotional offer's own token.
                this@PromotionDialogFragment.productDetails = productDetails
                this@PromotionDialogFragment.offerToken = offerToken
                
                // Update the pricing on the UI thread
                view.post {
                    // view.post runs the update on the main thread, whichever thread the manager
                    // replies on.
                    updatePricingInfo(view, productDetails, basePlanId)
                }
            }
            
            override fun onError(errorMessage: String) {
                Logger.error("PromotionDialogFragment", "Failed to load product details: $errorMessage")
            }
        })
    }
    
    /**
     * Keeps only the offers of basePlanId and fills the discount badge and price texts from the
     * first pricing phase of the base and promotional offers. Any missing piece is logged and ends
     * the method with the views unchanged. Exceptions, such as an unknown currency code in
     * Currency.getInstance, are caught and logged.
     */
    private fun updatePricingInfo(view: View, productDetails: ProductDetails, basePlanId: String) {
        try {
            Logger.debug("PromotionDialogFragment", "updatePricingInfo for product: ${productDetails.productId}, basePlan: $basePlanId")
            
            val offers = productDetails.subscriptionOfferDetails
            if (offers.isNullOrEmpty()) {
                Logger.error("PromotionDialogFragment", "No subscription offer details available")
                return
            }
            
            Logger.debug("PromotionDialogFragment", "Total subscription offers: ${offers.size}")
            for ((index, offer) in offers.withIndex()) {
                Logger.debug("PromotionDialogFragment", "Offer $index: basePlanId=${offer.basePlanId}, offerId=${offer.offerId}, offerToken=${offer.offerToken}")
            }
            
            var baseOffer: ProductDetails.SubscriptionOfferDetails? = null
            var promotionalOffer: ProductDetails.SubscriptionOfferDetails? = null
            
            // The first matching offer without an offer id is the base plan, the first with one is the promotion
            for (offer in offers) {
                val offerBasePlanId = offer.basePlanId
                val offerOfferId = offer.offerId
                
                // Offers of other base plans are ignored, and later offers of either kind are
                // skipped because only the first of each is kept.
                if (offerBasePlanId == basePlanId) {
                    if (offerOfferId == null) {
                        if (baseOffer == null) {
                            baseOffer = offer
                        }
                    } else if (promotionalOffer == null) {
                        promotionalOffer = offer
                    }
                }
            }
            
            if (baseOffer == null) {
                Logger.error("PromotionDialogFragment", "Base plan not found for basePlanId: $basePlanId")
                return
            }
            
            if (promotionalOffer == null) {
                Logger.error("PromotionDialogFragment", "No promotional offer found for basePlanId: $basePlanId")
                return
            }
            
            // The promotional offer's token replaces the one from onOfferReady, so the purchase
            // button uses the offer whose price is shown.
            this@PromotionDialogFragment.offerToken = promotionalOffer.offerToken
            Logger.debug("PromotionDialogFragment", "Selected offer token: ${this@PromotionDialogFragment.offerToken}")
            
            // Get pricing phases from offers
            val baseOfferPhases = baseOffer.pricingPhases.pricingPhaseList
            if (baseOfferPhases.isEmpty()) {
                Logger.error("PromotionDialogFragment", "No pricing phases in base plan")
                return
            }
            
            // Only the first phase of each offer is read, and the promotional price is formatted
            // with the base plan's currency code.
            val baseOfferPhase = baseOfferPhases[0]
            val basePriceMicros = baseOfferPhase.priceAmountMicros
            val priceCurrencyCode = baseOfferPhase.priceCurrencyCode
            
            val promoOfferPhases = promotionalOffer.pricingPhases.pricingPhaseList
            if (promoOfferPhases.isEmpty()) {
                Logger.error("PromotionDialogFragment", "No pricing phases in promotional offer")
                return
            }
            
            val promoOfferPhase = promoOfferPhases[0]
            val promoPriceMicros = promoOfferPhase.priceAmountMicros
            
            // Calculate discount percentage
            val discountPercent = if (basePriceMicros > 0) {
                ((basePriceMicros - promoPriceMicros).toDouble() / basePriceMicros * 100).roundToInt()
            } else {
                0
            }
            
            // Convert micros to actual price (divide by 1,000,000)
            val basePrice = basePriceMicros.toDouble() / 1000000.0
            val promoPrice = promoPriceMicros.toDouble() / 1000000.0
            
            // Format prices
            val originalYearlyPrice = NumberFormat.getCurrencyInstance().apply {
                currency = Currency.getInstance(priceCurrencyCode)
            }.format(basePrice)
            
            val discountPrice = NumberFormat.getCurrencyInstance().apply {
                currency = Currency.getInstance(priceCurrencyCode)
            }.format(promoPrice)
            
            Logger.debug("PromotionDialogFragment", "Original: $originalYearlyPrice ($basePriceMicros), Discounted: $discountPrice ($promoPriceMicros), Discount: $discountPercent%")
            
            showDiscount(view, discountPercent)
            showPrices(view, originalYearlyPrice, discountPrice, priceCurrencyCode, promoPriceMicros)
            
        } catch (e: Exception) {
            Logger.error("PromotionDialogFragment", "Error updating pricing info: ${e.message}")
            e.printStackTrace()
        }
    }
    
    private fun showDiscount(view: View, discount: Int) {
        val discountBadge = view.findViewById<TextView>(R.id.discount_badge)!!
        discountBadge.text = "$discount% OFF"
    }
    
    private fun showPrices(
        view: View,
        originalYearlyPrice: String,
        discountYearlyPrice: String,
        currencyCode: String,
        discountPriceMicros: Long
    ) {
        // Integer division of the yearly promotional micros by 52 comes before scaling. For
        // example, 29,990,000 / 52 = 576,730 micros, which is 0.57673 and shows as 0.58 in a
        // two-decimal currency.
        var perWeekPrice = discountPriceMicros / 52
        var perWeekPriceValue = perWeekPrice.toDouble() / 1000000.0
        
        val currencyFormat = NumberFormat.getCurrencyInstance()
        currencyFormat.currency = Currency.getInstance(currencyCode)
        
        val perWeekText = currencyFormat.format(perWeekPriceValue)
        
        val perWeekPriceView = view.findViewById<TextView>(R.id.per_week_price)!!
        perWeekPriceView.text = "Only $perWeekText/week"
        
        val originalYearlyPriceView = view.findViewById<TextView>(R.id.original_yearly_price)!!
        // The strikethrough spans the whole formatted original price, from index 0 to its length.
        val spannableString = android.text.SpannableString(originalYearlyPrice)
        spannableString.setSpan(
            android.text.style.StrikethroughSpan(),
            0,
            originalYearlyPrice.length,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        originalYearlyPriceView.text = spannableString
        
        val discountYearlyPriceView = view.findViewById<TextView>(R.id.yearly_price)!!
        discountYearlyPriceView.text = "$discountYearlyPrice/year"
    }
    
    private fun onCloseClick(view: View) {
        dismiss()
    }
    
    private fun onGetOfferClick(view: View) {
        Logger.debug("PromotionDialogFragment", "Get Offer button clicked")
        // The callback gets whatever is stored, which is null for both values until the offer
        // loads. dismiss then leads to onDismiss and onDismissed.
        callback?.onGetOffer(productDetails, offerToken)
        dismiss()
    }
    
    private fun onTermsClick(view: View) {
        Logger.debug("PromotionDialogFragment", "Terms clicked")
        // When the fragment has no activity, the tap does nothing.
        activity?.let { NavigationHelper.openTermsOfService(it) }
    }
    
    private fun onPrivacyClick(view: View) {
        Logger.debug("PromotionDialogFragment", "Privacy Policy clicked")
        activity?.let { NavigationHelper.openPrivacyPolicy(it) }
    }
    
    /**
     * onGetOffer receives the product details and the promotional offer token, either of which may
     * be null; onDismissed fires on every dismissal.
     */
    interface PromotionCallback {
        fun onGetOffer(productDetails: ProductDetails?, offerToken: String?)
        fun onDismissed()
    }
    
    companion object Factory {
        /**
         * Creates a bare dialog. The setters must be called before it is shown for a promotion,
         * prices and callbacks to be present.
         */
        fun newInstance(): PromotionDialogFragment {
            Logger.debug("PromotionDialogFragment", "newInstance")
            return PromotionDialogFragment()
        }
    }
}
