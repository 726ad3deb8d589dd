/*
 * Presents the purchase screen as a bottom sheet and leaves the purchase UI to a PurchaseHandler.
 * newInstance stores the page location and title in the arguments, and onCreate reads them back to
 * build the handler. onViewCreated sets the handler up on the inflated view, and the handler
 * reports back through onPurchaseResult and onLoadFailed. Results go to the optional
 * PurchaseCallback, which also receives false on every dismissal, while the companion records per
 * process which tags have already been offered the sheet.
 */
package app.purchase.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import app.base.R
import app.host.PurchaseHost
import app.media2.NavigationHelper
import premium.PremiumManager
import app.promotion.PurchaseHandler
import logging.Logger

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PurchaseBottomSheet : BottomSheetDialogFragment(), PurchaseHandler.PurchaseCallback {
    
    private var pageLocation: String? = null
    private var title: String? = null
    /**
     * Created in onCreate, which runs before onViewCreated, so setupPurchaseView can use it.
     */
    private lateinit var purchaseHandler: PurchaseHandler
    private var callback: PurchaseCallback? = null
    
    fun setCallback(callback: PurchaseCallback) {
        this.callback = callback
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from arguments so they survive the system rebuilding the fragment, unlike the
        // callback, which is only set through setCallback.
        pageLocation = arguments?.getString("pageLocation")
        title = arguments?.getString("title")
        purchaseHandler = PurchaseHandler(PurchaseHost.from(this), pageLocation)
        purchaseHandler.setCallback(this)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.purchase, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug("PurchaseBottomSheet", "onViewCreated")
        
        purchaseHandler.setupPurchaseView(view, title)
        bindButtons(view)
    }
    
    private fun bindButtons(view: View) {
        view.findViewById<ImageButton>(R.id.close_button)!!.setOnClickListener { onCloseClick(it) }
        view.findViewById<TextView>(R.id.terms_link)!!.setOnClickListener { onTermsClick(it) }
        view.findViewById<TextView>(R.id.privacy_link)!!.setOnClickListener { onPrivacyClick(it) }
    }
    
    override fun onDismiss(dialog: DialogInterface) {
        Logger.debug("PurchaseBottomSheet", "onDismiss")
        // False is reported for every dismissal, including the one that a successful purchase
        // starts in onPurchaseResult.
        callback?.onResult(false)
        super.onDismiss(dialog)
    }
    
    private fun onCloseClick(view: View) {
        dismiss()
    }
    
    private fun onTermsClick(view: View) {
        // requireActivity throws if the fragment is not attached to an activity.
        NavigationHelper.openTermsOfService(requireActivity())
    }
    
    private fun onPrivacyClick(view: View) {
        NavigationHelper.openPrivacyPolicy(requireActivity())
    }
    
    companion object Factory {
        // Tags for which the sheet was already offered in this process
        private val shownTags = mutableMapOf<String, Boolean>()
        
        fun newInstance(pageLocation: String, title: String?): PurchaseBottomSheet {
            Logger.debug("PurchaseBottomSheet", "newInstance")
            val sheet = PurchaseBottomSheet()
            val args = Bundle()
            args.putString("pageLocation", pageLocation)
            args.putString("title", title)
            sheet.arguments = args
            return sheet
        }
        
        /**
         * Premium users are refused without their tag being recorded. For anyone else, the first
         * call for a tag records it and returns true, and every later call with that tag returns
         * false until the process ends, because entries are never removed.
         */
        fun isEligibleForShow(tag: String): Boolean {
            Logger.debug("PurchaseBottomSheet", "isEligibleForShow: $tag")
            
            if (PremiumManager.isPremium()) {
                return false
            }
            
            if (shownTags.containsKey(tag)) {
                return false
            }
            
            shownTags[tag] = true
            return true
        }
    }
    
    interface PurchaseCallback {
        fun onResult(success: Boolean)
    }
    
    override fun onPurchaseResult(success: Boolean) {
        // Only a success closes the sheet; either result is forwarded to the callback.
        if (success) {
            dismiss()
        }
        callback?.onResult(success)
    }
    
    override fun onLoadFailed() {
        // dismissAllowingStateLoss does not throw when the fragment's state has already been
        // saved, which a late load failure can run into.
        dismissAllowingStateLoss()
    }
}
