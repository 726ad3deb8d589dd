/*
 * Shows a support screen that displays the support email address and starts a feedback message
 * through the navigation helper when the email button is tapped.
 */
package app.purchase.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.base.LayoutResources
import app.base.StringResources
import app.base.ViewIds
import app.media2.NavigationHelper

class SupportFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutResources.supportFragment, null)

        val tvEmail = view.findViewById<TextView>(ViewIds.emailText)!!
        val btnEmail = view.findViewById<Button>(ViewIds.emailButton)!!

        // The label is assembled in code from a fixed prefix and the address resource.
        tvEmail.text = "Email: ${getString(StringResources.supportEmail)}"

        btnEmail.setOnClickListener { openSupport(it) }

        return view
    }

    private fun openSupport(view: View) {
        // This throws if the fragment is detached, but clicks only arrive while its view is on
        // screen.
        val context = requireContext()
        NavigationHelper.sendFeedback(context)
    }
}
