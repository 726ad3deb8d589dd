/*
 * Extends the home screen with a settings fragment, an online shop entry with a new-item badge,
 * optional sign-in and push token registration. onCreate creates the login manager only when a
 * client id string is configured. It then calls initHomeViews, which registers the shop result
 * launcher and schedules the badge, and finally sends the push token. Returning from the shop
 * clears the stored counts and removes the badge. Button clicks and menu clicks share the same
 * routing to the shop and settings.
 */
package app.photopreview;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.firebase.messaging.FirebaseMessaging;
import com.aldalio.community.network.ApiClient;
import com.aldalio.onlineshop.model.NotificationCount;
import com.aldalio.onlineshop.worker.OnlineApiWorker;

import account.StringRes;
import app.base.ClassRegistry;
import app.base.Prefs;
import app.login.LoginManager;
import app.textedit.SettingsFragment;
import badge.ImageRequestBuilder;
import badge.ImageRequestHelper;
import logging.Logger;
import premium.PremiumManager;
import shop.resource.NotificationCountStore;
import shop.resource.ResourceThumbs;
import app.system.SystemBars;

public abstract class HomeBaseActivity extends app.base.HomeBaseActivity
    implements LoginManager.LoginManagerProvider {

  /**
   * Null when no sign-in client id is configured, in which case getLoginManager returns null.
   */
  private LoginManager messageManager;

  private View notificationView;
  private NotificationCount notificationCount;
  private ImageRequestBuilder promoHelper;
  private SettingsFragment homeFragment;
  protected ActivityResultLauncher<Intent> shopLauncher;

  private void registerFcmToken() {
    // Skipped when the API client has no service.
    if (ApiClient.getApiService() == null)
      return;

    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
      if (!task.isSuccessful()) {
        return;
      }

      // Get new FCM registration token
      String token = task.getResult();

      // Whether the app is in premium mode
      Boolean isPremium = PremiumManager.getPremiumStatus();

      // Pass the token and premium mode to the helper method
      ApiClient.sendFcmToken(token, isPremium);
    });
  }

  private void showHomeFragment() {
    if (homeFragment == null) {
      homeFragment = new SettingsFragment();
    }
    this.showFragment(homeFragment);
  }

  private void initHomeViews() {
    SystemBars.setup(getWindow());

    // Registering the launcher here, during onCreate, keeps to the AndroidX rule that result
    // launchers must be registered before the activity is started.
    shopLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> onShopResult(r));

    // The shop's new-item counts are refreshed in the background for the next time they are shown.
    OnlineApiWorker.enqueue(this);
    // Counts are read as the store currently holds them; the worker enqueued above may update them
    // later.
    notificationCount = NotificationCountStore.getInstance().getCount();
    notificationView = findViewById(IdRes.onlineShop);

    // The badge preference defaults to true, and the badge appears only when the preference is on,
    // the shop view exists and the count is positive.
    boolean showResourcesNotification =
        Prefs.peekInstance().getBoolean("PREF_RESOURCES_NOTIFICATION", true);

    if (showResourcesNotification && notificationView != null) {
      if (notificationCount != null && notificationCount.getTotalCount() > 0) {
        notificationView
            .getViewTreeObserver()
            .addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                  @Override
                  public void onGlobalLayout() {
                    // The listener removes itself on the first layout pass, so the badge is
                    // attached once, after the view has a real size and position.
                    notificationView
                        .getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);

                    promoHelper =
                        ResourceThumbs.attachBadge(
                            HomeBaseActivity.this,
                            notificationView,
                            notificationCount.getTotalCount());
                  }
                });
      }
    }
  }

  private void onShopResult(ActivityResult r) {
    Logger.log("HomeBaseActivity", "Back from online shop");

    clearNotificationState();
  }

  @Override
  public LoginManager getLoginManager() {
    return this.messageManager;
  }

  @Override
  protected void onButtonAction(int id) {
    if (id == IdRes.onlineShop) {
      openOnlineShop();
    } else if (id == IdRes.settings) {
      showHomeFragment();
    } else {
      super.onButtonAction(id);
    }
  }

  protected void openOnlineShop() {
    Intent i = new Intent(this, ClassRegistry.shopActivityClass);
    shopLauncher.launch(i);
  }

  /**
   * Zeroes the count, saves the store, and hides and detaches the badge if one was attached.
   */
  public void clearNotificationState() {
    if (notificationCount != null) notificationCount.clearCount();
    NotificationCountStore.getInstance().save();

    if (promoHelper != null) {
      promoHelper.setVisible(false);
      ImageRequestHelper.detach(promoHelper, notificationView);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.log("HomeBaseActivity", "onActivityResult() requestCode: " + requestCode + ", resultCode: " + resultCode);

    // Results for request code 1231 go to the sign-in handler even when resultCode signals
    // cancellation; all other codes go to the parent.
    if (requestCode == 1231) {
      this.messageManager.handleSignInResult(data);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (!getString(StringRes.loginClientId).isEmpty()) {
      this.messageManager = new LoginManager(this);
    }

    initHomeViews();

    registerFcmToken();
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    if (item.getItemId() == IdRes.settings) {
      showHomeFragment();
      return true;
    } else if (item.getItemId() == IdRes.onlineShop) {
      openOnlineShop();
      return true;
    }
    return super.onMenuItemClick(item);
  }
}
