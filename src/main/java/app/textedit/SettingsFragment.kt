/*
 * Builds the app's settings screen from a preference resource and wires each entry to its action:
 * account sign-in and profile, premium purchase and restore, app language, and links for privacy,
 * feedback, version and web version. The login manager is taken from the host activity in onCreate
 * before the preferences are built, because building them reads the login state. While the
 * fragment is started, it registers as the login listener and the token-expiry listener and
 * refreshes the sign-in entry when a login finishes. It sits inside a custom layout that supplies
 * a toolbar and edge-to-edge insets.
 */
package app.textedit

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import app.base.HomeBaseActivity
import app.fragment.UserProfileFragment
import app.login.LoginManager
import app.login.UserSessionStore
import app.media2.EdgeToEdgeHelper
import app.media2.NavigationHelper
import app.media2.PackageUtils
import app.media2.SystemInfo
import app.photopreview.HomeBaseActivity as HomeBadgeActivity
import app.photopreview.LayoutIds
import app.photopreview.StringRes
import app.photopreview.StyleResIds
import app.photopreview.ViewIds
import com.google.android.material.appbar.MaterialToolbar
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.restorePurchasesWith
import logging.Logger
import androidx.core.os.LocaleListCompat
import java.util.Locale
import premium.PremiumManager

class SettingsFragment : PreferenceFragmentCompat(), LoginManager.LoginListener, UserSessionStore.TokenExpiryListener {

    companion object {
    }

    /**
     * Login manager borrowed from the host activity; stays null only if the activity returns none,
     * and every use goes through ?. so a missing manager turns the sign-in entry into a no-op.
     */
    private var presenter: LoginManager? = null

    /**
     * Validates a language tag in stages and only then applies it app-wide. For example, "fr"
     * gives a one-entry list whose first locale is French, and that list is handed to
     * AppCompatDelegate. A blank tag returns before any parsing, and any exception is logged and
     * shown as a toast if a context is still attached.
     */
    private fun setLocale(selectedLanguageValue: String) {
        Logger.d(
            "SettingsFragment",
            "setLocale() selectedLanguageValue:$selectedLanguageValue"
        )

        if (selectedLanguageValue.isBlank()) {
            Logger.w("SettingsFragment", "setLocale() selectedLanguageValue is blank, ignoring")
            return
        }

        try {
            val testLocale = Locale.forLanguageTag(selectedLanguageValue)
            if (testLocale == null || testLocale.language == null) {
                Logger.w("SettingsFragment", "setLocale() invalid locale tag: $selectedLanguageValue")
                return
            }

            val localeList = LocaleListCompat.forLanguageTags(selectedLanguageValue)
            if (localeList.isEmpty) {
                Logger.w(
                    "SettingsFragment",
                    "setLocale() created empty LocaleListCompat for: $selectedLanguageValue"
                )
                return
            }

            val primaryLocale = localeList.get(0)
            if (primaryLocale == null) {
                Logger.w("SettingsFragment", "setLocale() first locale is null for: $selectedLanguageValue")
                return
            }

            Logger.d("SettingsFragment", "setLocale() setting valid locale: ${primaryLocale.displayName}")
            AppCompatDelegate.setApplicationLocales(localeList)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("SettingsFragment", "setLocale() exception for locale: $selectedLanguageValue")
            context?.let {
                Toast.makeText(it, "Invalid language selection", Toast.LENGTH_SHORT).show()
            }
        }
    }
    private fun showUserProfile() {
        val dialog = UserProfileFragment.newInstance(presenter?.buildProfile(), false)
        dialog.show((activity as HomeBadgeActivity).supportFragmentManager, "UserProfileFragment")
    }

    /**
     * Sets the sign-in entry's title and click action from the current login state, and replaces
     * any earlier click listener. It is called when the preferences are built and again after each
     * login callback, so the entry follows sign-in and sign-out.
     */
    private fun updateLoginPref() {
        val loginPref = findPreference<Preference>("PREF_LOGIN")
        if (loginPref != null) {
            if (presenter?.isLoggedIn()==true) {
                val userInfo = presenter?.buildProfile()
                loginPref.title = userInfo?.name
                loginPref.setOnPreferenceClickListener { preference ->
                    if (activity != null) {
                        showUserProfile()
                    }
                    true
                }
            } else {
                val title = getString(StringRes.sign_in)
                loginPref.title = title
                loginPref.setOnPreferenceClickListener { preference ->
                    Logger.d("SettingsFragment", "signIn() loginPref")
                    // Login state is checked again at click time, so a tap after a login that has
                    // not yet refreshed the entry does not start a second sign-in.
                    if (presenter?.isLoggedIn() == false && activity != null) {
                        presenter?.startOneTapSignIn()
                    }
                    true
                }
            }
        }
    }

    /**
     * Looks up each preference by key and skips any category or entry that is missing from the
     * resource, so removing an entry from the XML needs no code change here.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(StyleResIds.settings, rootKey)

        val userCategory = findPreference<PreferenceCategory>("PREF_USER")
        if (userCategory != null) {
            val premiumPref = findPreference<Preference>("PREF_PREMIUM")
            if (premiumPref != null) {
                premiumPref.title = getString(StringRes.premium)
                premiumPref.setOnPreferenceClickListener {
                    // Premium state is read on each click, so the action follows a purchase made
                    // while the screen is open.
                    if (PremiumManager.isPremium()) {
                        context?.let {
                            (it as HomeBaseActivity).showThirdFragment()
                        }
                    } else {
                        activity?.let {
                            (it as HomeBaseActivity).showLocationMessage("Settings")
                        }
                    }
                    true
                }
            }

            val restorePref = userCategory.findPreference<Preference>("PREF_RESTORE")
            // Unlike the premium click, the restore entry's visibility is decided once when the
            // screen is built, so it stays visible after a successful restore until the screen is
            // recreated.
            if (PremiumManager.isPremium()) {
                restorePref?.isVisible = false
            } else {
                restorePref?.isVisible = true
                restorePref?.setOnPreferenceClickListener {
                    Purchases.sharedInstance.restorePurchasesWith { customerInfo ->
                        Log.d("SettingsFragment", "restorePurchasesWith() customerInfo:$customerInfo")
                        // The callback can arrive after the fragment has detached; without a
                        // context, the purchase is not saved and no toast is shown.
                        context?.let {
                            // Any active subscription counts as a successful restore, and an empty
                            // set is reported as no purchase found.
                            if (customerInfo.activeSubscriptions.isNotEmpty()) {
                                PremiumManager.savePurchase(customerInfo)
                                Toast.makeText(it, "Restore successful", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(it, "No purchase found", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    true
                }
            }
            updateLoginPref()
        }

        val generalCategory = findPreference<PreferenceCategory>("PREF_GENERAL")
        if (generalCategory != null) {
            val languagePref = generalCategory.findPreference<ListPreference>("PREF_LANGUAGE")
            if (languagePref != null) {
                // An empty application-locale list means the app follows the system language;
                // get(0) then yields null and the summary is cleared.
                val appLocales = AppCompatDelegate.getApplicationLocales()
                val currentLocale = appLocales.get(0)
                Logger.d("SettingsFragment", "displayName:" + currentLocale?.getDisplayName())
                languagePref.summary = currentLocale?.displayName

                // Returning true lets the ListPreference store the new value even when setLocale
                // rejects it or there is no context.
                languagePref.setOnPreferenceChangeListener { preference, newValue ->
                    val selectedLanguageValue = newValue as String
                    context?.let {
                        setLocale(selectedLanguageValue)
                    }
                    true
                }
            }
        }

        val appCategory = findPreference<PreferenceCategory>("PREF_APP")
        if (appCategory != null) {
            val privacyPref = appCategory.findPreference<Preference>("PREF_PRIVACY")
            if (privacyPref != null) {
                privacyPref.setOnPreferenceClickListener {
                    activity?.let {
                        NavigationHelper.openPrivacyPolicy(it)
                    }
                    true
                }
            }

            val feedbackPref = appCategory.findPreference<Preference>("PREF_FEEDBACK")
            if (feedbackPref != null) {
                feedbackPref.setOnPreferenceClickListener {
                    context?.let {
                        NavigationHelper.sendFeedback(it)
                    }
                    true
                }
            }

            val aboutPref = appCategory.findPreference<Preference>("PREF_ABOUT")
            if (aboutPref != null) {
                // Version and name are read once here, so the toast repeats the value captured
                // when the screen was built.
                val appVersion = PackageUtils.getPackageInfo(context).versionName
                val appName = SystemInfo.getAppName(context)
                aboutPref.title = appName
                aboutPref.summary = appVersion
                aboutPref.setOnPreferenceClickListener {
                    context?.let {
                        Toast.makeText(it, "The app version is: $appVersion", Toast.LENGTH_SHORT).show()
                    }
                    true
                }
            }

            val whatsVersionNewPref = appCategory.findPreference<Preference>("PREF_WEB_VERSION")
            if (whatsVersionNewPref != null) {
                whatsVersionNewPref.setOnPreferenceClickListener {
                    val contentStr = getString(StringRes.web_version)
                    context?.let {
                        NavigationHelper.openUrl(it, contentStr)
                    }
                    true
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate, because PreferenceFragmentCompat builds the preferences
        // from onCreate, and updateLoginPref there needs the presenter. This cast assumes the host
        // is that activity type.
        presenter = (getActivity() as HomeBadgeActivity).getLoginManager()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, because the fragment manager attaches the returned root
        // itself.
        val contentView = inflater.inflate(LayoutIds.fragment_settings, container, false)
        // The preference list is hosted inside the custom layout's container
        val viewContainer = contentView.findViewById<ViewGroup>(ViewIds.settings_container)
        // The list view built by the superclass is nested inside the custom layout, so the toolbar
        // and insets wrap it.
        viewContainer!!.addView(super.onCreateView(inflater, container, savedInstanceState))
        EdgeToEdgeHelper.applyBottomInsets(contentView)

        val toolbar = contentView.findViewById<MaterialToolbar>(ViewIds.toolbar)
        toolbar?.let {
            it.setNavigationOnClickListener {
                activity?.onBackPressed()
            }
            EdgeToEdgeHelper.applyTopPadding(it)
        }

        return contentView
    }

    /**
     * Listeners are registered only between onStart and onStop, so login and token callbacks never
     * reach a fragment that is no longer visible.
     */
    override fun onStart() {
        super.onStart()
        presenter?.setLoginListener(this)
        UserSessionStore.getExistingInstance().setTokenExpiryListener(this)
    }

    override fun onStop() {
        super.onStop()
        presenter?.setLoginListener(null)
        UserSessionStore.getExistingInstance().setTokenExpiryListener(null)
    }

    /**
     * Refreshes the entry whether the login succeeded or failed, so a failed login leaves the
     * sign-in title in place.
     */
    override fun onLoginFinished(loginSuccess: Boolean) {
        Log.d("SettingsFragment", "onLogin()")
        updateLoginPref()
    }

    /**
     * A token that expires while the screen is started immediately starts the sign-in flow again.
     */
    override fun onTokenExpired2() {
        Log.d("SettingsFragment", "onTokenExpired()")
        presenter?.startOneTapSignIn()
    }
}
