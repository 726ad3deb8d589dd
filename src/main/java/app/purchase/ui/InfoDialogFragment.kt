/*
 * Shows a screen with a single button that opens an alert dialog. The dialog's title and
 * HTML-formatted message come from string resources, and one OK button closes it.
 */
package app.purchase.ui

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.base.LayoutResources
import app.base.StringResources
import app.base.StyleIds
import app.base.ViewIds
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class InfoDialogFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // No parent is passed, so the view comes back unattached and the Fragment adds it to the
        // container itself.
        val view = inflater.inflate(LayoutResources.infoFragment, null)

        view.findViewById<View>(ViewIds.infoButton)!!.setOnClickListener { showInfoDialog(it) }

        return view
    }

    private fun showInfoDialog(view: View) {
        val builder = MaterialAlertDialogBuilder(requireActivity(), StyleIds.styleResId)
        builder.setTitle(StringResources.infoDialogTitle)
        // The message resource is parsed as HTML, so markup tags inside it render as formatting
        // rather than as literal text.
        builder.setMessage(Html.fromHtml(getString(StringResources.infoDialogMessage)))
        builder.setPositiveButton(android.R.string.ok) { dialogInterface, i -> dismissDialog(dialogInterface, i) }
        builder.show()
    }

    private companion object {

        /**
         * Kept in the companion so the button lambda needs no fragment state; the button index
         * argument is ignored.
         */
        private fun dismissDialog(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }
}
