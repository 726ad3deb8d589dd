/*
 * Opens screens outside the app: a feedback email, the store listing, the subscriptions page, web
 * pages and share sheets, plus an in-app rating flow. setupRatingBar inflates a rating bar whose
 * user changes open showRatingDialog. The dialog's OK buttons bump a preferences counter and then
 * call rateApp or sendFeedback. shouldShowRating reads that same counter, so after one OK press
 * the rating prompt is no longer offered. Launch failures are mostly caught and printed, except in
 * sendFeedback, rateApp's fallback, navigate and shareApp.
 */
package app.media2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.ViewStub
import app.base.Prefs
import app.base.ViewIds
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import logging.Logger
import java.util.Locale

object NavigationHelper {

    @JvmStatic
    fun sendFeedback(context: Context, message: String? = "") {
        val packageInfo = PackageUtils.getPackageInfo(context)
        // For example, package "a.b", versionName "2.1" and SDK 33 give "a.b 2.1 33", which goes
        // into the email subject.
        val versionInfo = packageInfo.packageName + " " + packageInfo.versionName + " " + Build.VERSION.SDK_INT
        val email = context.getString(app.base.StringResources.feedbackEmail)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        val packageManager = context.packageManager
        // Lists every activity that handles plain-text ACTION_SEND; the intent carries no data, so
        // matching is by type only.
        val resInfo = packageManager.queryIntentActivities(intent, 0)
        if (resInfo.isNotEmpty()) {
            val list = ArrayList<Intent>()
            for (resolveInfo in resInfo) {
                val name = resolveInfo.activityInfo.packageName.lowercase(Locale.ROOT)
                // Only packages whose name contains "email" or equals the other listed id are
                // kept. Each gets its own intent targeted at that package and addressed to the
                // feedback address.
                if (name.contains("email") || resolveInfo.activityInfo.packageName.lowercase(Locale.ROOT).contains("com.google.android.gm")) {
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                    emailIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "[" + context.getString(app.base.StringResources.appName) + "]: " + versionInfo
                    )
                    emailIntent.putExtra(Intent.EXTRA_TEXT, message)
                    emailIntent.setType("text/plain")
                    emailIntent.setPackage(resolveInfo.activityInfo.packageName)
                    list.add(emailIntent)
                }
            }
            // The first targeted intent becomes the chooser's main target and the rest are offered
            // as extra initial intents. With no match, nothing is launched and the user gets no
            // message.
            if (list.size > 0) {
                val emailIntent = Intent.createChooser(
                    list.removeAt(0),
                    context.getString(app.base.StringResources.appName)
                )
                emailIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, list.toTypedArray())
                context.startActivity(emailIntent)
            }
        }
    }

    @JvmStatic
    fun rateApp(context: Context) {
        val appPackageName = PackageUtils.getPackageInfo(context).packageName
        try {
            // Tries the market scheme first. If nothing handles it, the web listing is opened
            // instead, and a failure there is not caught.
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (ex: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    private fun showRatingDialog(context: Context, rating: Float) {
        // Ratings of 4 and up, e.g. 4.5, lead to a rate-the-app prompt; lower ones, e.g. 3.0, lead
        // to a feedback prompt.
        if (rating >= 4f) {
            MaterialAlertDialogBuilder(context, app.base.StyleIds.styleResId)
                .setTitle(context.getString(app.base.StringResources.ratingTitle))
                .setMessage(context.getString(app.base.StringResources.ratingMessageHigh))
                .setNegativeButton(android.R.string.cancel) { dialog, which -> ignoreDialog(dialog, which) }
                .setPositiveButton(android.R.string.ok) { dialog, which -> rateAndCount(context, dialog, which) }
                .show()
        } else {
            MaterialAlertDialogBuilder(context, app.base.StyleIds.styleResId)
                .setTitle(context.getString(app.base.StringResources.appName))
                .setMessage(context.getString(app.base.StringResources.ratingMessageLow))
                .setNegativeButton(android.R.string.cancel) { dialog, which -> ignoreLowRatingDialog(dialog, which) }
                .setPositiveButton(android.R.string.ok) { dialog, which -> sendFeedbackAndCount(context, dialog, which) }
                .show()
        }
    }

    private fun ignoreDialog(dialog: android.content.DialogInterface, which: Int) {
        // Intentionally no-op
    }

    private fun rateAndCount(context: Context, dialog: android.content.DialogInterface, which: Int) {
        // Increments the counter that shouldShowRating checks before opening the store.
        val cc = Prefs.getInstance()!!.getInt(
            "",
            0
        )
        Prefs.getInstance()!!.setInt(
            "",
            cc + 1
        )
        rateApp(context)
    }

    private fun ignoreLowRatingDialog(dialog: android.content.DialogInterface, which: Int) {
        // Intentionally no-op
    }

    private fun sendFeedbackAndCount(context: Context, dialog: android.content.DialogInterface, which: Int) {
        // Same increment as rateAndCount. Only the OK buttons count; Cancel leaves the counter at
        // 0, so the prompt can still appear.
        val cc = Prefs.getInstance()!!.getInt(
            "",
            0
        )
        Prefs.getInstance()!!.setInt(
            "",
            cc + 1
        )
        sendFeedback(context)
    }

    @JvmStatic
    fun openSubscriptions(actv: Activity?) {
        try {
            val url = "https://play.google.com/store/account/subscriptions"
            val subscriptionsIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // A null activity makes this a no-op, and a missing handler is caught and printed.
            actv?.startActivity(subscriptionsIntent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Back to Home, on top of the existing one (photo preview's home action).
     */
    @JvmStatic
    fun navigate(actv: Activity) {
        val intent = Intent(actv, app.base.ClassRegistry.homeActivityClass)
        // With CLEAR_TOP and SINGLE_TOP, an existing home instance in the task has the activities
        // above it finished. It then receives the intent as a new intent instead of being
        // recreated.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        actv.startActivity(intent)
    }

    @JvmStatic
    fun shouldShowRating(feedbackEnabled: Boolean, attempts: Int): Boolean {
        val cc = Prefs.getInstance()!!.getInt(
            "",
            0
        )
        // True only when feedback is enabled, the counter is still 0 and attempts is 3 or 4. For
        // example, attempts of 5 or a counter of 1 gives false.
        return feedbackEnabled && cc == 0 && 3 <= attempts && attempts < 5
    }

    @JvmStatic
    fun setupRatingBar(actv: Activity, vsRating: ViewStub?): Boolean {
        if (vsRating != null) {
            // A ViewStub can be inflated only once, because inflating replaces it in the
            // hierarchy. Returns false only for a null stub.
            vsRating.setLayoutResource(app.base.LayoutIds.ratingLayout)
            val ratingLayout = vsRating.inflate()
            val ratingBar = ratingLayout.findViewById<android.widget.RatingBar>(ViewIds.ratingBar)!!
            ratingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
                Logger.log("HomeUtils", "rating:$rating")
                // Only user-driven changes open a dialog, so setting the rating from code does
                // not.
                if (fromUser) {
                    showRatingDialog(actv, rating)
                }
            }
            return true
        }
        return false
    }

    fun openPrivacyPolicy(actv: Activity) {
        try {
            val privacyIntent = Intent(Intent.ACTION_VIEW)
            // The privacy and terms pages are built by appending "/privacy" or "/terms" to the
            // baseUrl string resource.
            val baseUrl = actv.getString(app.base.StringResources.baseUrl)
            privacyIntent.data = Uri.parse("$baseUrl/privacy")
            actv.startActivity(privacyIntent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun shareApp(actv: Activity) {
        val appName = SystemInfo.getAppName(actv)
        // The shared text is the app name, a space, and the web store link for this package; the
        // name also goes into the subject.
        val link = "https://play.google.com/store/apps/details?id=" + PackageUtils.getPackageInfo(
            actv
        ).packageName
        val shareText = "$appName $link"
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        intent.putExtra(Intent.EXTRA_SUBJECT, appName)
        actv.startActivity(
            Intent.createChooser(
                intent,
                actv.getString(app.base.StringResources.shareTitle)
            )
        )
    }

    fun openTermsOfService(actv: Activity) {
        try {
            val termsIntent = Intent(Intent.ACTION_VIEW)
            val baseUrl = actv.getString(app.base.StringResources.baseUrl)
            termsIntent.data = Uri.parse("$baseUrl/terms")
            actv.startActivity(termsIntent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun openUrl(context: Context, url: String) {
        try {
            // Any failure, such as no activity for the URL's scheme, is printed and ignored.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
