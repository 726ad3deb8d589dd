/*
 * Builds a screen that lists plain text items from a string array resource. When the premium
 * manager returns customer info, it also shows a link that opens subscription management. The link
 * starts hidden and only becomes visible and clickable after that check.
 */
package app.purchase.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.LayoutIds
import app.base.LayoutResources
import app.base.ViewIds
import app.media2.EdgeToEdgeHelper
import app.media2.NavigationHelper
import premium.PremiumManager

class SubscriptionsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutResources.subscriptionsFragment, container, false)
        // Applies system bar insets to the container so content is not drawn under the status or
        // navigation bars.
        EdgeToEdgeHelper.applyInsets(view.findViewById<View>(ViewIds.container))

        val tvManageSubscription = view.findViewById<View>(ViewIds.manageSubscription)!!
        // Hidden by default, so the link stays absent whenever customer info or its subscription
        // list is missing.
        tvManageSubscription.visibility = View.GONE

        val userInfo = PremiumManager.getCustomerInfo()

        if (userInfo != null) {
            val subCount = userInfo.activeSubscriptions?.size

            // Any non-null list shows the link, including an empty one whose size is zero.
            if (subCount != null) {
                tvManageSubscription.visibility = View.VISIBLE
                tvManageSubscription.setOnClickListener { openSubscriptionManagement(it) }
            }
        }

        val recyclerView = view.findViewById<RecyclerView>(ViewIds.recyclerView)!!

        recyclerView.layoutManager = LinearLayoutManager(context)

        // The array is loaded through an ID held in LayoutIds and passed as is to the adapter, one
        // row per string.
        val items = resources.getStringArray(LayoutIds.layoutResId)

        recyclerView.adapter = TextListAdapter(items)

        return view
    }

    private fun openSubscriptionManagement(view: View) {
        NavigationHelper.openSubscriptions(getActivity())
    }
}
