/*
 * Runs a paywall screen on top of the RevenueCat Purchases SDK: it fills in the subtitle and
 * feature rows, fetches the current offering, and turns its weekly, monthly, annual and lifetime
 * packages into priced buttons. A button tap stores the chosen package in selectedPackage and
 * starts the store purchase flow. A successful purchase, or a restore that finds an active
 * subscription, is passed to PremiumManager. SDK results arrive asynchronously, so each handler
 * checks purchaseContext.isActive before it touches the host. The callback should be set before
 * setupPurchaseView, because the offering results are reported through it.
 */
package app.promotion

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.ads.PaywallPresenter
import app.base.LayoutIds
import app.base.StringResources
import app.base.ViewIds
import logging.Logger
import app.media2.ImageAnimator
import premium.PremiumManager
import com.google.android.material.button.MaterialButton
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType.ANNUAL
import com.revenuecat.purchases.PackageType.LIFETIME
import com.revenuecat.purchases.PackageType.MONTHLY
import com.revenuecat.purchases.PackageType.WEEKLY
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith
import kotlin.math.roundToInt

/**
 * Bound to one host screen; source becomes the prefix of every paywall analytics event name logged
 * here.
 */
class PurchaseHandler(
    private val purchaseContext: ViewHost,
    private val source: String?
) {

    /**
     * Inside this class, onLoadFailed fires when the offering fetch fails or leaves no usable
     * package, and onPurchaseResult is only ever called with true, after the premium entitlement
     * is confirmed active.
     */
    interface PurchaseCallback {
        /** Called after the user makes a purchase. */
        fun onPurchaseResult(success: Boolean)

        /** Called when no offerings could be loaded or none of them fit. */
        fun onLoadFailed()
    }

    /**
     * If no callback is set, load failures and purchase results are dropped quietly, since every
     * call goes through a safe-call.
     */
    fun setCallback(callback: PurchaseCallback) {
        this.callback = callback
    }

    /**
     * Holds the package from the most recent button tap; startPurchase reads it, and nothing here
     * clears it afterwards.
     */
    private var selectedPackage: Package? = null
    private var callback: PurchaseCallback? = null

    // ── Public API ───────────────────────────────────────────

    /**
     * Full screen setup: sets the subtitle, builds the features list, loads offerings, and initializes the restore button & logo animation.
     *
     * @param rootView The purchase screen root view
     * @param subtitle The subtitle text. When null, a default string resource is used.
     * @param features Feature rows to show; skipped when null.
     */
    fun setupPurchaseView(
        rootView: View,
        subtitle: String?,
        features: List<String>? = null
    ) {
        Logger.debug(TAG, "setupPurchaseView")

        // The layout must contain the subtitle view, because the non-null assertion throws if it
        // is missing.
        rootView.findViewById<TextView>(ViewIds.subtitleText)!!.text =
            subtitle ?: purchaseContext.getString(StringResources.defaultSubtitle)

        features?.let { showFeatures(rootView, it) }
        // The offerings request is asynchronous, so the price buttons get filled in later, while
        // the restore button and the logo are ready at once.
        loadOfferings(rootView)
        setupRestoreButton(rootView)
        animateLogo(rootView)
    }

    // ── Offerings ────────────────────────────────────────────

    private fun loadOfferings(rootView: View) {
        Purchases.sharedInstance.getOfferings(
            object : ReceiveOfferingsCallback {
                override fun onReceived(offerings: Offerings) {
                    Logger.debug(TAG, "onReceived: $offerings")
                    // The host may have gone away while the request was in flight, so a late
                    // result is dropped here.
                    if (!purchaseContext.isActive) return

                    // A null current offering, or one with no packages, gives an empty list.
                    // Otherwise only the four supported package types are kept, so an offering
                    // that holds only a custom package also ends up empty.
                    val packages = offerings.current
                        ?.takeIf { it.availablePackages.isNotEmpty() }
                        ?.availablePackages
                        ?.filter {
                            it.packageType == WEEKLY
                                    || it.packageType == MONTHLY
                                    || it.packageType == ANNUAL
                                    || it.packageType == LIFETIME
                        }
                        ?.onEach { Logger.debug(TAG, "aPackage: $it") }
                        ?.toList()
                        .orEmpty()

                    Logger.debug(TAG, "packages: ${packages.size}")
                    // An empty list is treated as a load failure, and the buttons are left
                    // untouched.
                    if (packages.isEmpty()) {
                        callback?.onLoadFailed()
                        return
                    }

                    layoutPackageButtons(rootView, packages)
                }

                override fun onError(error: PurchasesError) {
                    Logger.error(TAG, "onError: $error")
                    if (!purchaseContext.isActive) return
                    callback?.onLoadFailed()
                }
            }
        )
    }


    /**
     * Each package type is looked up by its type, and only the first match is used. The lifetime
     * button and the savings badge may be missing from the layout, but the annual button must
     * exist whenever an annual package does, and the secondary button must always exist.
     */
    @SuppressLint("SetTextI18n")
    private fun layoutPackageButtons(rootView: View, packages: List<Package>) {
        val weeklyPackage = packages.find { it.packageType == WEEKLY }
        val annualPackage = packages.find { it.packageType == ANNUAL }
        val monthlyPackage = packages.find { it.packageType == MONTHLY }
        val lifetimePackage = packages.find { it.packageType == LIFETIME }

        // This stays 0 when there is no annual package; it is only read inside this method.
        var savingsPercent = 0
        if (lifetimePackage != null) {
            // The lookup is nullable, so a layout without a lifetime button skips this branch
            // without error.
            rootView.findViewById<MaterialButton?>(ViewIds.lifetimeButton)?.apply {
                visibility = View.VISIBLE
                text = purchaseContext.getString(StringResources.lifetimePrice,
                    lifetimePackage.product.price.formatted)
                setOnClickListener { selectLifetime(lifetimePackage, it) }
            }
        } else {
            rootView.findViewById<MaterialButton?>(ViewIds.lifetimeButton)?.apply {
                visibility = View.GONE
            }
        }

        // Annual button, with a savings badge when a cheaper-per-period plan exists
        if (annualPackage != null) {
            val annualPrice = annualPackage.product.price
            val annualBtn = rootView.findViewById<MaterialButton>(ViewIds.annualButton)!!

            // The comparison uses weekly when present and monthly otherwise, in the same order as
            // the secondary button and formatEquivalentPrice.
            savingsPercent = computeSavingsPercent(weeklyPackage, monthlyPackage, annualPrice)
            val badge = rootView.findViewById<android.widget.TextView?>(ViewIds.savingsBadge)
            // With no badge view, or with zero or negative savings, the annual button shows just
            // the plain per-year price.
            if (badge != null) {
                badge.visibility = View.VISIBLE
                if (savingsPercent > 0) {
                    applySavingsBadge(badge, savingsPercent, annualPrice, annualBtn, weeklyPackage, monthlyPackage)
                } else {
                    badge.visibility = View.GONE
                    annualBtn.text = purchaseContext.getString(StringResources.perYearPrice, annualPrice.formatted)
                }
            } else {
                annualBtn.text = purchaseContext.getString(StringResources.perYearPrice, annualPrice.formatted)
            }

            annualBtn.setOnClickListener { selectAnnual(annualPackage, it) }
        }

        // Secondary button: weekly if available, otherwise monthly
        val btnSecondary = rootView.findViewById<MaterialButton>(ViewIds.secondaryButton)!!

        if (weeklyPackage != null) {
            val weeklyPrice = weeklyPackage.product.price
            // The label is built from amountMicros, using the default-locale currency format and
            // the package's currency code, not the store's formatted string. For example,
            // 2_990_000 micros in USD becomes 2.99, which shows as "$2.99" under an en-US locale.
            val weeklyFormatter = java.text.NumberFormat.getCurrencyInstance().apply {
                currency = java.util.Currency.getInstance(weeklyPrice.currencyCode)
            }
            btnSecondary.text = purchaseContext.getString(
                StringResources.perWeekPrice, weeklyFormatter.format(weeklyPrice.amountMicros.toDouble() / 1_000_000))

            btnSecondary.setOnClickListener { selectWeekly(weeklyPackage, it) }
        } else if (monthlyPackage != null) {
            val monthlyPrice = monthlyPackage.product.price
            val monthlyFormatter = java.text.NumberFormat.getCurrencyInstance().apply {
                currency = java.util.Currency.getInstance(monthlyPrice.currencyCode)
            }
            btnSecondary.text = purchaseContext.getString(
                StringResources.perMonthPrice, monthlyFormatter.format(monthlyPrice.amountMicros.toDouble() / 1_000_000))

            btnSecondary.setOnClickListener { selectMonthly(monthlyPackage, it) }
        } else {
            // With neither a weekly nor a monthly package there is nothing to show as the
            // secondary choice.
            btnSecondary.visibility = View.GONE
        }
    }

    /**
     * Sets the badge text, starts its pulse, and gives the annual button two lines: the per-period
     * equivalent first, then the full yearly price in parentheses.
     */
    private fun applySavingsBadge(
        badge: android.widget.TextView,
        savingsPercent: Int,
        annualPrice: Price,
        annualBtn: MaterialButton,
        weeklyPackage: Package?,
        monthlyPackage: Package?
    ) {
        badge.text = "\uD83D\uDD25 ${purchaseContext.getString(StringResources.savePercent, savingsPercent)} \uD83D\uDD25"
        startBadgePulse(badge)

        // An empty result means the equivalent could not be formatted, and the button then falls
        // back to the yearly price alone.
        val equivalentPrice = formatEquivalentPrice(weeklyPackage, monthlyPackage, annualPrice)
        val annualPriceText = purchaseContext.getString(StringResources.perYearPrice, annualPrice.formatted)
        if (equivalentPrice.isNotEmpty()) {
            val fullButtonText = "$equivalentPrice\n($annualPriceText)"
            val spannable = android.text.SpannableString(fullButtonText)
            // The span bounds come from searching the composed text for the parenthesised part, so
            // they stay correct whatever length the equivalent line has.
            val parenIndexStart = fullButtonText.indexOf("($annualPriceText)")
            if (parenIndexStart != -1) {
                val parenIndexEnd = parenIndexStart + "($annualPriceText)".length
                // Reduce size by 20% (0.8f) and lower opacity
                spannable.setSpan(android.text.style.RelativeSizeSpan(0.8f), parenIndexStart, parenIndexEnd, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The color uses the #AARRGGBB form, so this is white at about half opacity.
                spannable.setSpan(android.text.style.ForegroundColorSpan(Color.parseColor("#80FFFFFF")), parenIndexStart, parenIndexEnd, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            annualBtn.text = spannable
        } else {
            annualBtn.text = annualPriceText
        }
    }

    private fun startBadgePulse(badge: android.widget.TextView) {
        try {
            // The three animators share the same duration and reverse-repeat settings, so they
            // stay in step. Each 600 ms leg grows the badge to 110% and back, forever.
            val scaleX = android.animation.ObjectAnimator.ofFloat(badge, android.view.View.SCALE_X, 1.0f, 1.10f).apply {
                repeatMode = android.animation.ValueAnimator.REVERSE
                repeatCount = android.animation.ValueAnimator.INFINITE
                duration = 600 // Pulse loop cycle
            }
            val scaleY = android.animation.ObjectAnimator.ofFloat(badge, android.view.View.SCALE_Y, 1.0f, 1.10f).apply {
                repeatMode = android.animation.ValueAnimator.REVERSE
                repeatCount = android.animation.ValueAnimator.INFINITE
                duration = 600 // Pulse loop cycle
            }
            val alpha = android.animation.ObjectAnimator.ofFloat(badge, android.view.View.ALPHA, 0.9f, 1.0f).apply {
                repeatMode = android.animation.ValueAnimator.REVERSE
                repeatCount = android.animation.ValueAnimator.INFINITE
                duration = 600
            }

            // All three animators run together under one easing. Any exception is only logged, so
            // a failed animation never blocks the paywall.
            android.animation.AnimatorSet().apply {
                playTogether(scaleX, scaleY, alpha)
                interpolator = android.view.animation.AccelerateDecelerateInterpolator()
                start()
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Error applying badge animation: $e")
        }
    }

    // Percentage saved by the annual plan against a year of weekly (or monthly) payments.
    private fun computeSavingsPercent(
        weeklyPackage: Package?,
        monthlyPackage: Package?,
        annualPrice: Price
    ): Int {
        // Weekly takes priority over monthly. For example, weekly 2_990_000 × 52 = 155_480_000
        // micros against an annual price of 49_990_000 gives 100 − 32.15 = 67.85, which rounds to
        // 68.
        if (weeklyPackage != null) {
            val yearOfWeeklyMicros = weeklyPackage.product.price.amountMicros * 52
            val annualMicros = annualPrice.amountMicros
            return (100.0 - annualMicros.toDouble() / yearOfWeeklyMicros * 100.0).roundToInt()
        }
        if (monthlyPackage != null) {
            // Monthly example: 9_990_000 × 12 = 119_880_000 micros against 49_990_000 gives 100 −
            // 41.70 = 58.30, which rounds to 58.
            val yearOfMonthlyMicros = monthlyPackage.product.price.amountMicros * 12
            val annualMicros = annualPrice.amountMicros
            return (100.0 - annualMicros.toDouble() / yearOfMonthlyMicros * 100.0).roundToInt()
        }
        // With no shorter plan there is nothing to compare against, and 0 hides the badge.
        return 0
    }

    private fun formatEquivalentPrice(
        weeklyPackage: Package?,
        monthlyPackage: Package?,
        annualPrice: Price
    ): String {
        // Uses the same weekly-before-monthly priority as computeSavingsPercent. Here the annual
        // price is split evenly, so 49_990_000 / 52 gives 961_346 micros (the integer division
        // drops the remainder), that is 0.961346, which formats as roughly 0.96 in the currency.
        if (weeklyPackage != null) {
            return try {
                val weeklyMicros = annualPrice.amountMicros / 52L
                val currencyCode = annualPrice.currencyCode
                val formatter = java.text.NumberFormat.getCurrencyInstance().apply {
                    currency = java.util.Currency.getInstance(currencyCode)
                }
                val weeklyPrice = weeklyMicros.toDouble() / 1_000_000.0
                val formattedWeekly = formatter.format(weeklyPrice)
                purchaseContext.getString(StringResources.perWeekPrice, formattedWeekly)
            } catch (e: Exception) {
                Logger.error(TAG, "Error calculating weekly equivalent: $e")
                ""
            }
        }
        if (monthlyPackage != null) {
            return try {
                // Example: 49_990_000 / 12 = 4_165_833 micros, which formats as about 4.17 per
                // month.
                val monthlyMicros = annualPrice.amountMicros / 12L
                val currencyCode = annualPrice.currencyCode
                val formatter = java.text.NumberFormat.getCurrencyInstance().apply {
                    currency = java.util.Currency.getInstance(currencyCode)
                }
                val monthlyPrice = monthlyMicros.toDouble() / 1_000_000.0
                val formattedMonthly = formatter.format(monthlyPrice)
                purchaseContext.getString(StringResources.perMonthPrice, formattedMonthly)
            } catch (e: Exception) {
                Logger.error(TAG, "Error calculating monthly equivalent: $e")
                ""
            }
        }
        return ""
    }

    // ── Feature Rows ─────────────────────────────────────────

    private fun showFeatures(rootView: View, features: List<String>) {
        // The features section is optional in the layout. Clearing it first means a repeated setup
        // replaces the rows rather than adding to them.
        val container = rootView.findViewById<LinearLayout?>(ViewIds.featuresContainer) ?: return
        container.removeAllViews()

        for (feature in features) {
            // The row is inflated against the container without attaching, so it gets the
            // container's layout params, and is then added to it explicitly.
            val row = LayoutInflater.from(purchaseContext.getHostContext())
                .inflate(LayoutIds.featureRow, container, false)
            row.findViewById<TextView>(ViewIds.featureText)!!.text = feature
            container.addView(row)
        }
        container.visibility = View.VISIBLE
    }

    // ── Purchase ─────────────────────────────────────────────

    private fun selectLifetime(pkg: Package, view: View) {
        // All four select handlers do the same thing: they record the package and start the
        // purchase, so the flow does not depend on which button was tapped.
        selectedPackage = pkg
        startPurchase()
    }

    private fun selectAnnual(pkg: Package, view: View) {
        selectedPackage = pkg
        startPurchase()
    }

    private fun selectWeekly(pkg: Package, view: View) {
        selectedPackage = pkg
        startPurchase()
    }

    private fun selectMonthly(pkg: Package, view: View) {
        selectedPackage = pkg
        startPurchase()
    }

    private fun startPurchase() {
        // Guards against a purchase with no selection; a tap always sets the package first.
        val pkg = selectedPackage ?: return
        // The store flow needs the host's FragmentManager. Its outcome comes back through the two
        // lambdas, error first and success second.
        Purchases.sharedInstance.purchaseWith(
            PurchaseParams.Builder(purchaseContext.getFragmentManager(), pkg).build(),
            { error, userCancelled -> handlePurchaseError(error, userCancelled) },
            { transaction, customerInfo -> handlePurchaseSuccess(transaction, customerInfo) }
        )
    }

    private fun handlePurchaseError(error: PurchasesError, userCancelled: Boolean) {
        Logger.debug(TAG, "error:$error")
        // Only the analytics event is recorded, and only while the host is active; no callback is
        // notified for errors or cancellations.
        if (purchaseContext.isActive) {
            PaywallPresenter.logPaywallEvent(
                purchaseContext.getHostContext(),
                "$source-${PaywallPresenter.PaywallOutcome.ERROR}",
                errorMessage = error.message,
                errorType = PurchasesError::class.java.simpleName
            )
        }
    }

    private fun handlePurchaseSuccess(
        transaction: StoreTransaction?,
        customerInfo: CustomerInfo
    ) {
        // Success is judged by the entitlement with the identifier "premium", not by the
        // transaction. A purchase that does not grant an active premium entitlement produces no
        // callback and no event.
        val entitlement = customerInfo.entitlements["premium"]

        if (entitlement != null && entitlement.isActive) {
            // Update premium state right away, then notify the callback.
            PremiumManager.update(customerInfo)
            // The callback runs even when the host is no longer active; only the analytics event
            // below is skipped in that case.
            callback?.onPurchaseResult(true)

            if (purchaseContext.isActive) {
                PaywallPresenter.logPaywallEvent(
                    purchaseContext.getHostContext(),
                    "$source-${PaywallPresenter.PaywallOutcome.PURCHASED}",
                    customerId = customerInfo.originalAppUserId
                )
            }
        }
    }

    // ── Restore ──────────────────────────────────────────────

    private fun setupRestoreButton(rootView: View) {
        // The restore view is optional; without it, restore is simply not offered.
        rootView.findViewById<TextView?>(ViewIds.restoreButton)?.setOnClickListener { onRestoreClicked(it) }
    }

    private fun onRestoreClicked(view: View) {
        // Only a success handler is supplied, so a failed restore shows no message from this
        // class.
        Purchases.sharedInstance.restorePurchasesWith(
            onSuccess = { customerInfo -> handleRestoreResult(customerInfo) }
        )
    }

    private fun handleRestoreResult(customerInfo: CustomerInfo) {
        Logger.debug(TAG, "restorePurchasesWith() customerInfo:$customerInfo")
        if (!purchaseContext.isActive) {
            Logger.debug(TAG, "Fragment not attached, skipping restore result")
            return
        }
        val context = purchaseContext.getHostContext()
        // Any active subscription counts as a restored purchase and updates PremiumManager.
        // Otherwise the user sees a nothing-found message.
        if (!customerInfo.activeSubscriptions.isEmpty()) {
            // Update premium state right away.
            PremiumManager.update(customerInfo)

            Toast.makeText(
                context,
                purchaseContext.getString(StringResources.restoreSuccess),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                context,
                purchaseContext.getString(StringResources.restoreNothingFound),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // ── Animations ───────────────────────────────────────────

    private fun animateLogo(rootView: View) {
        // The layout must contain the logo view; the non-null assertion throws if it is absent.
        val logo = rootView.findViewById<ImageView>(ViewIds.logoImage)!!
        ImageAnimator.animateRandom(logo)
    }

    companion object Companion {
        /**
         * This is the log tag shared by every Logger call in the class.
         */
        private const val TAG = "PurchaseHandler"
    }
}
