/*
 * Starts loading a Google native ad when constructed, unless the user is premium, and keeps it in
 * nativeAd once the loader calls back. showDialog builds a custom dialog, shows the ad in it if
 * one has arrived, and wires the two buttons. Yes destroys the ad and runs its callback. No
 * destroys the ad, starts a new load for a later showing, then runs its callback.
 * dismissAndDestroy releases the ad and the dialog from outside.
 */
package app.exitdialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import android.widget.TextView
import app.ads.DialogLayoutIds
import app.ads.DialogViewIds
import app.ads.ExitStringIds
import callback.VoidAction
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.aldalio.module.ads.view.TemplateView
import premium.PremiumManager

class ExitDialog(private val context: Context) {

    private var dialog: Dialog? = null
    private var nativeAd: NativeAd? = null

    init {
        loadAd()
    }

    private fun loadAd() {
        // Premium users never trigger a request, so nativeAd stays null and isAdReady reports
        // false.
        if (PremiumManager.isPremium()) {
            return
        }
        val builder = AdLoader.Builder(context, context.getString(ExitStringIds.adUnitId))
        // The loader callback hands the ad to the companion helper, which stores it on this
        // instance.
        builder.forNativeAd { ad: NativeAd ->
            onNativeAdLoaded(this, ad)
        }

        val adLoader = builder.withAdListener(ExitAdListener()).withNativeAdOptions(NativeAdOptions.Builder().build()).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    fun dismissAndDestroy() {
        nativeAd?.destroy()
        nativeAd = null
        dialog?.dismiss()
        dialog = null
    }

    /**
     * This is false while a load is pending, after a button has destroyed the ad, or once the user
     * is premium.
     */
    fun isAdReady(): Boolean {
        return nativeAd != null && !PremiumManager.isPremium()
    }

    /**
     * A resource id of 0 leaves the layout's own text in place for that view.
     */
    fun showDialog(
        titleRes: Int = 0,
        yesTextRes: Int = 0,
        noTextRes: Int = 0,
        onYesClicked: VoidAction,
        onNoClicked: VoidAction
    ) {
        dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(DialogLayoutIds.exitDialogLayout)
            val templateView: TemplateView? = findViewById(DialogViewIds.templateView)
            val titleText: TextView? = findViewById(DialogViewIds.titleText)
            val yesButton: Button? = findViewById(DialogViewIds.yesButton)
            val noButton: Button? = findViewById(DialogViewIds.noButton)

            if (titleRes != 0 && titleText != null) titleText.text = this@ExitDialog.context.getString(titleRes)
            if (yesTextRes != 0 && yesButton != null) yesButton.text = this@ExitDialog.context.getString(yesTextRes)
            if (noTextRes != 0 && noButton != null) noButton.text = this@ExitDialog.context.getString(noTextRes)

            // The mutable property is copied to a local so the null check and the call see the
            // same ad.
            val ad = nativeAd
            // With no ad loaded yet, the dialog is still shown, just without ad content.
            if (ad != null && templateView != null) {
                templateView.setNativeAd(ad)
            }

            yesButton?.setOnClickListener {
                nativeAd?.destroy()
                nativeAd = null
                // This refers to the class field, which already holds this dialog by the time a
                // click can happen.
                dialog?.dismiss()
                onYesClicked.invoke()
            }
            noButton?.setOnClickListener {
                nativeAd?.destroy()
                nativeAd = null
                // The replacement ad is requested before the dialog closes, so the next showDialog
                // may have one ready.
                loadAd()
                dialog?.dismiss()
                onNoClicked.invoke()
            }
            show()
        }
    }

    class ExitAdListener : AdListener() {
        /**
         * A failed load is only logged, and nativeAd keeps whatever it held before.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            PremiumManager.log("ExitDialog", "onAdFailedToLoad: " + adError.message)
        }
    }

    companion object {
        private fun onNativeAdLoaded(exitDialog: ExitDialog, ad: NativeAd) {
            PremiumManager.log("ExitDialog", "onNativeAdLoaded: " + ad.headline)
            exitDialog.nativeAd = ad
        }
    }
}
