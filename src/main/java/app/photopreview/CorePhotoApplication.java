/*
 * Sets up process-wide services when the app starts: the API client, the purchases library, remote
 * config, crash reporting, premium state and mobile ads. Lifecycle callbacks track the most
 * recently created, started or resumed activity. When the whole process returns to the foreground
 * with a home screen in that slot, that activity is handed to the ads helper. Fetched remote
 * config values are copied into shared preferences, where other screens can read them.
 */
package app.photopreview;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.revenuecat.purchases.LogLevel;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.aldalio.community.network.ApiClient;

import app.ads.AdsHelper;
import app.base.BaseApp;
import app.base.Prefs;
import app.login.UserSessionStore;
import crashlog.CrashReporter;
import logging.Logger;
import premium.PremiumManager;

public abstract class CorePhotoApplication extends BaseApp implements DefaultLifecycleObserver {

  /**
   * Last activity seen by the callbacks below; it is cleared only when that same activity is
   * destroyed, so it can be null between activities.
   */
  private Activity currentActivity;

  @Override
  public void onCreate() {
    super.onCreate();

    // Initialize server communication
    ApiClient.init(this, UserSessionStore.getInstance(this));

    String revenueCatKey = getString(StringRes.revenueCatApiKey);

    Purchases.setLogLevel(LogLevel.INFO);
    Purchases.configure(new PurchasesConfiguration.Builder(this, revenueCatKey).build());

    FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    // Remote config is fetched from the server at most once per hour (3600 seconds); within that
    // window fetchAndActivate uses cached values.
    FirebaseRemoteConfigSettings configSettings =
        new FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600L)
            .build();
    remoteConfig.setConfigSettingsAsync(configSettings);

    fetchRemoteConfig();

    CrashReporter.init(this);

    PremiumManager.load();

    // Listen foreground/background state
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    AdsHelper adsHelper = new AdsHelper();
    // Ads initialization runs on a separate thread, and the premium state is refreshed once it
    // completes.
    new Thread(
            () -> {
              MobileAds.initialize(this, (initializationStatus) -> PremiumManager.refresh());
            })
        .start();

    // Listen current activity
    registerActivityLifecycleCallbacks(
        new ActivityLifecycleCallbacks() {
          @Override
          public void onActivityCreated(Activity activity, Bundle bundle) {
            currentActivity = activity;
          }

          @Override
          public void onActivityDestroyed(Activity activity) {
            // The field is cleared only if no newer activity has replaced it in the meantime.
            if (currentActivity == activity) currentActivity = null;
          }

          @Override
          public void onActivityPaused(Activity activity) {}

          @Override
          public void onActivityResumed(Activity activity) {
            currentActivity = activity;
          }

          @Override
          public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

          @Override
          public void onActivityStarted(Activity activity) {
            currentActivity = activity;
          }

          @Override
          public void onActivityStopped(Activity activity) {}
        });

    // Register life cycle event
    ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
      @Override
      public void onStart(LifecycleOwner owner) {
        // ProcessLifecycleOwner's onStart fires when the app as a whole comes to the foreground,
        // not for each activity; the ads helper is told only if the tracked activity is a home
        // screen.
        if (currentActivity != null && currentActivity instanceof app.base.HomeBaseActivity) {
          adsHelper.onForeground(currentActivity);
        }
      }
    });

  }

  private void fetchRemoteConfig() {
    FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();

    Task<Boolean> fetchTask = remote.fetchAndActivate();
    fetchTask.addOnCompleteListener(
        task -> {
          Logger.log("CorePhotoApp", "FirebaseRemoteConfig isSuccess:" + task.isSuccessful());
          // On failure nothing is written, so previously stored preference values stay in place.
          if (task.isSuccessful()) {
            long freeGiphyCount = remote.getLong("FreeGiphyCount");
            Logger.log("CorePhotoApp", "freeGiphyCount:" + freeGiphyCount);
            Prefs.peekInstance().setLong("FreeGiphyCount", freeGiphyCount);

            float waterMarkRate = (float) remote.getDouble("WaterMarkRate");
            Logger.log("CorePhotoApp", "waterMarkRate:" + waterMarkRate);
            Prefs.peekInstance().setFloat("WaterMarkRate", waterMarkRate);

            boolean enableWatermark = remote.getBoolean("EnableRemoveWatermark");
            Logger.log("CorePhotoApp", "enableWatermark:" + enableWatermark);
            Prefs.peekInstance().setBoolean("EnableRemoveWatermark", enableWatermark);
          }
        });
  }
}
