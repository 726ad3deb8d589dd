/*
 * Hosts the shop's tab screen and the fragments opened from it. onCreate reads the resource types
 * and select mode from the launching intent, builds one ViewPager2 page and one custom tab per
 * type, and registers a back callback. The navigation methods push category and group screens into
 * the fragment container, and each goes on the back stack. Back pops these screens before leaving
 * the activity. returnFile ends the activity with a file URI as its result.
 */
package onlineshop;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.aldalio.onlineshop.model.Category;
import com.aldalio.onlineshop.model.ResourceGroup;

import app.ads.PaywallPresenter;
import app.ads.ShopSubscription;
import app.base.Prefs;
import app.media2.EdgeToEdgeHelper;
import app.purchase.ui.PurchaseBottomSheet;
import app.shop.resources.ResourceTabsAdapter;
import app.shop.ui.CategoryFragment;
import app.shop.ui.ResourceGroupFragment;

import logging.Logger;

import app.system.SystemBars;

import shop.resource.NotificationCountStore;
import shop.resource.ResourceDownloader;

import java.io.File;
import java.util.Arrays;

/**
 * Hub Activity hosting the online shop's resource tabs and the fragments opened from them.
 */
public abstract class ShopActivity
        extends AppCompatActivity
{

    private PaywallPresenter session;
    private ShopSubscription subscription;
    /**
     * Read from the "select_mode" intent extra, default false, and passed to the tab adapter and
     * to every category or group fragment opened.
     */
    private boolean selectMode;
    /**
     * Tab order: position i in both the pager and the tab layout shows resourceTypes[i].
     */
    private String[] resourceTypes;

    /* ========================================================= */
    /* TAB CONFIGURATION                                          */
    /* ========================================================= */

    private void configureTab(TabLayout tabLayout, boolean resnotifs, TabLayout.Tab tab, int position) {
        // Builds the custom view for one tab. Types other than the three in the switch keep the
        // layout's default icon and title. The badge starts hidden and shows only when resnotifs
        // is true and this type's count is positive; for example, a countDiff of 3 for "music"
        // shows "3".
        View tabView = LayoutInflater.from(tabLayout.getContext()).inflate(LayoutIds.tabItem, null);
        ImageView iconView = tabView.findViewById(IdResources.tabIcon);
        TextView titleView = tabView.findViewById(IdResources.tabTitle);
        TextView countView = tabView.findViewById(IdResources.tabBadge);
        String type = resourceTypes[position];
        switch(type){
            case "stickers":
                iconView.setImageResource(ShopDrawables.iconStickers);
                titleView.setText(StringResources.tabStickers);
                break;
            case "music":
                iconView.setImageResource(ShopDrawables.iconMusic);
                titleView.setText(StringResources.tabMusic);
                break;
            case "fonts":
                iconView.setImageResource(ShopDrawables.iconFonts);
                titleView.setText(StringResources.tabFonts);
                break;
        }
        countView.setVisibility(View.GONE);
        int unviewedCount = 0;
        // Either the overall count or the per-type entry can be null; both cases leave
        // unviewedCount at 0 and the badge hidden.
        if(NotificationCountStore.getInstance().getCount()!=null) {
            if (NotificationCountStore.getInstance().getCount().getNotificationTypeCount(type) != null) {
                unviewedCount = NotificationCountStore.getInstance().getCount().getNotificationTypeCount(type).getCountDiff();
                if (resnotifs && unviewedCount > 0) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(String.valueOf(unviewedCount));
                }
            }
        }
        tab.setCustomView(tabView);
    }

    /**
     * Puts the fragment into the container and records it on the back stack so the back callback
     * can pop it. Does nothing if the activity is finishing or destroyed, or if this fragment
     * instance is already added.
     */
    private void showFragment(Fragment fragment)
    {
        // Prevent fragment transactions during activity shutdown
        if (isFinishing() || isDestroyed())
        {
            Logger.log("Navigation",
                    "Cannot perform fragment transaction - activity is finishing or destroyed");
            return;
        }
        
        if (fragment.isAdded())
        {
            Logger.log("Navigation", "Fragment is already added");
            return;
        }
        
        try
        {
            FragmentTransaction tx =
                    getSupportFragmentManager().beginTransaction();
            // replace removes the fragment the container holds now; popping the back stack entry
            // restores it.
            tx.replace(IdResources.fragmentContainer, fragment);

            tx.addToBackStack(null);
            // commit throws IllegalStateException once the activity state is saved. That case is
            // caught and logged instead of crashing.
            tx.commit();
        }
        catch (IllegalStateException e)
        {
            // Activity not valid for fragment transaction
            Logger.log("Navigation",
                    "Failed to navigate to fragment: " + e.getMessage());
        }
    }

    /* =========================================================
       Navigation
       ========================================================= */

    public void showResourceGroup(ResourceGroup group)
    {
        // Opens a group screen that carries the current select mode.
        showFragment(
                ResourceGroupFragment.newInstance(
                        group,
                        selectMode
                )
        );
    }

    public void returnFile(File w_dir){
        // Reuses the launching intent as the result, with its data set to the file URI, so the
        // caller reads the chosen file from getData.
        setResult(Activity.RESULT_OK, getIntent().setData(Uri.fromFile(w_dir)));
        finish();
    }

    public void showCategory(Category category, String resourceType)
    {
        showFragment(
                CategoryFragment.newInstance(category, selectMode, resourceType)
        );
    }

    public void showPurchaseSheet()
    {
        // Shown through the fragment manager under the "purchaseSheet" tag rather than through
        // showFragment, so it is not pushed onto the back stack.
        PurchaseBottomSheet.Factory.newInstance(
                        "OnlineShop-Open",
                        getString(StringResources.purchaseSheetText)
                )
                .show(
                        getSupportFragmentManager(),
                        "purchaseSheet"
                );
    }

    /* =========================================================
       Lifecycle
       ========================================================= */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        TabLayout tabLayout;
        ViewPager2 viewPager;

        setContentView(LayoutIds.activityShop);
        SystemBars.setup(getWindow());

        // Find views
        tabLayout = findViewById(IdResources.tabLayout);
        viewPager = findViewById(IdResources.viewPager);
        View appbarContainer = findViewById(IdResources.appbarContainer);
        View containerContent = findViewById(IdResources.fragmentContainer);
        // The tabs and fragment container receive bottom insets and the app bar receives top
        // insets, so content clears the system bars.
        EdgeToEdgeHelper.INSTANCE.applyBottomInsets(tabLayout, containerContent);
        EdgeToEdgeHelper.INSTANCE.applyTopInsets(appbarContainer);

        /* ---------- Resource base URL ---------- */
        ResourceDownloader.baseUrl =
                getString(StringResources.resourceBaseUrl);

        /* ---------- Purchase gateway ---------- */
        session = new PaywallPresenter(this, "OnlineShop");

        /* ---------- Start screen (hub) ---------- */
        resourceTypes =
                getIntent().getStringArrayExtra("types");
        // Without a "types" extra, all three known types are shown in this order.
        if (resourceTypes == null)
        {
            resourceTypes = new String[]{
                    "stickers",
                    "music",
                    "fonts"
            };
        }
        Log.d("OnlineShopActivity", "resourceTypes: " + Arrays.toString(resourceTypes));

        selectMode = getIntent().getBooleanExtra("select_mode", false);

        // The adapter gets the same array, so its page order matches the tab order that
        // configureTab uses.
        ResourceTabsAdapter adapter = new ResourceTabsAdapter(this, resourceTypes, selectMode);
        viewPager.setAdapter(adapter);

        // Keep fragments in memory for smooth tab switching
        viewPager.setOffscreenPageLimit(3); // Adjust based on number of tabs

        // Whether tabs show a badge with the count of new resources
        boolean resnotifs     = Prefs.peekInstance().getBoolean("PREF_RESOURCES_NOTIFICATION", true);
        // Connect TabLayout with ViewPager2
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // Called for each tab the mediator creates. resnotifs is read from Prefs once in
            // onCreate and captured here.
            configureTab(tabLayout, resnotifs, tab, position);
        }).attach();


        /* ---------- Back handling ---------- */
        OnBackPressedCallback backCallback =
                new OnBackPressedCallback(true)
                {
                    @Override
                    public void handleOnBackPressed()
                    {
                        // Pops one pushed screen per back press while any remain.
                        if (getSupportFragmentManager()
                                .getBackStackEntryCount() > 0)
                        {
                            // Back inside hub screens
                            getSupportFragmentManager().popBackStack();
                        }
                        else
                        {
                            // Exit activity at top level
                            setEnabled(false);
                            // Disabling this callback before dispatching again lets the next
                            // handler, by default finishing the activity, take the press instead
                            // of this callback catching it a second time.
                            getOnBackPressedDispatcher().onBackPressed();
                        }
                    }
                };

        getOnBackPressedDispatcher()
                .addCallback(this, backCallback);

    }

    @Override
    protected void onDestroy()
    {
        // Released only if a subscription was set.
        if (subscription != null)
        {
            subscription.destroy();
        }
        super.onDestroy();
    }
}
