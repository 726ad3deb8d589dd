/*
 * Answers questions about the running device and app: whether the API level has reached a
 * threshold, the app's display name, and whether the default locale's country is in a fixed set.
 * It also builds a themed Material alert dialog.
 */
package app.media2

import android.content.Context
import android.os.Build
import app.base.StyleIds
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale

object SystemInfo {

    /**
     * titleText and messageText are string resource ids; the builder uses the StyleIds.styleResId
     * theme and is returned without being shown.
     */
    fun newRequestBuilder(ctx: Context, titleText: Int, messageText: Int): MaterialAlertDialogBuilder {
        val builder = MaterialAlertDialogBuilder(ctx, StyleIds.styleResId)
        builder.setTitle(titleText)
        builder.setMessage(messageText)
        return builder
    }


    fun getAppName(context: Context?): String {
        // The string is looked up by name at run time; if no app_name resource exists,
        // getIdentifier yields 0 and getText throws Resources.NotFoundException.
        val resource = context!!.resources
        val appName = resource.getText(
          resource.getIdentifier(
            "app_name",
            "string", context.packageName
          )
        ).toString()
        return appName
    }


    fun isSupported(): Boolean {
        return true
    }


    fun isAndroid10OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= 29
    }

    fun isAndroid11OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= 30
    }

    fun isAndroid13OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= 33
    }

    fun isAndroid14OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= 34
    }

    fun isAndroid15OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= 35
    }


    // [US, GB, CA, AU, DE, FR, IT, SE, NL, NO, DK, FI, NZ, IE, ES, BE, AT, CH, JP, SG]
    fun isInTargetCountry(): Boolean {
        val country = Locale.getDefault().country
        // Uppercasing lets a lowercase region code still match the set.
        val uppercase = country.uppercase()
        val filter = setOf(
          *arrayOf(
            "US", "GB", "CA", "AU", "DE", "FR", "IT", "SE", "NL", "NO", "DK",
            "FI", "NZ", "IE", "ES", "BE", "AT", "CH", "JP", "SG",
          )
        )
        return filter.contains(uppercase)
    }
}
