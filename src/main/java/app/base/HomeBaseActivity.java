package app.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;

import app.ads.BannerAdManager;
import app.ads.PaywallPresenter;
import app.media2.EdgeToEdgeHelper;
import app.promotion.PromotionManager;
import app.purchase.ui.SubscriptionsFragment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * The Home screen's frame: the hub layout, its buttons (each click goes to onButtonAction with the
 * view's id), the banner, fragments shown over the hub (settings, drafts lists) with back-stack
 * entries, the paywall and the promotion badge. Subclasses fill in initContent and the actions.
 */
public abstract class HomeBaseActivity extends AppCompatActivity
    implements Toolbar.OnMenuItemClickListener {

    private static final int[] HUB_BUTTONS = {
        R.id.collage_video_cb, R.id.collage_photo_cb, R.id.slideshow_cb, R.id.square_cb,
        R.id.ai_photo_cb, R.id.ai_video_cb, R.id.designs_cb, R.id.menu_community,
        R.id.home_online_shop, R.id.home_settings, R.id.premium_button, R.id.promotion_badge
    };

    private BannerAdManager bannerAd;
    private PaywallPresenter paywall;
    private PromotionManager promotionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        for (int id : HUB_BUTTONS) {
            View button = findViewById(id);
            if (button != null) {
                button.setOnClickListener(v -> onButtonAction(v.getId()));
            }
        }
        EdgeToEdgeHelper.INSTANCE.applyTopPadding(findViewById(R.id.home_top_bar));

        // Created here: the paywall launcher must be registered before the activity starts.
        paywall = new PaywallPresenter(this, "Home");
        bannerAd = new BannerAdManager(this, (ViewGroup) findViewById(R.id.home_banner), true);

        initContent();
    }

    /** Called at the end of onCreate, once the hub is laid out. */
    protected void initContent() {
    }

    /** Hub button ids not handled by a subclass end here. */
    protected void onButtonAction(int id) {
        if (id == R.id.premium_button) {
            showLocationMessage("Home");
        } else if (id == R.id.promotion_badge && promotionManager != null) {
            promotionManager.showPromotion();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        onButtonAction(item.getItemId());
        return true;
    }

    /** Shows the fragment over the hub; back removes it again. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.home_fragment_container, fragment)
            .addToBackStack(null)
            .commit();
    }

    /** The subscriptions page (settings, for premium users). */
    public void showThirdFragment() {
        showFragment(new SubscriptionsFragment());
    }

    /** Opens the paywall; location names the place it was opened from. */
    public void showLocationMessage(String location) {
        paywall.showPaywall(location);
    }

    public void hideBanner() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        findViewById(R.id.home_banner).setVisibility(View.GONE);
    }

    /** Keeps the manager and looks for a promotion; its badge shows when there is one. */
    protected void attachPromotionManager(PromotionManager manager) {
        promotionManager = manager;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
            CoroutineStart.DEFAULT, (scope, continuation) -> manager.checkForPromotions(continuation));
    }

    @Override
    protected void onDestroy() {
        if (promotionManager != null) {
            promotionManager.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }
}
