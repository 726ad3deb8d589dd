/*
 * Onboarding page holder that hosts the purchase screen. The constructor creates a PurchaseHandler
 * tagged "onboarding", with this holder as both its ViewHost and its callback, and wires the
 * close, terms and privacy clicks. bindPaywall then fills the purchase view with a title and three
 * feature bullets. Closing the page or a successful purchase tells the onboarding listener that
 * onboarding is finished, while a failed load only logs. The ViewHost methods resolve context,
 * strings and the hosting FragmentActivity from the item view's context.
 */
package viewholders;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.promotion.ViewHost;

import app.promotion.PurchaseHandler;

import app.media2.NavigationHelper;

import java.util.Arrays;
import java.util.List;

import onboardingui.OnboardingStrings;

import onboardingui.ViewIdsLib;

import app.onboarding.OnboardingPagerAdapter;

import logging.Logger;

public class PaywallViewHolder extends RecyclerView.ViewHolder 
        implements ViewHost, PurchaseHandler.PurchaseCallback {

    private final OnboardingPagerAdapter.OnboardingListener listener;
    private final PurchaseHandler paywall;

    public PaywallViewHolder(View itemView, OnboardingPagerAdapter.OnboardingListener listener) {
        super(itemView);
        this.listener = listener;
        this.paywall = new PurchaseHandler(this, "onboarding");
        // Registered in the constructor, before bindPaywall sets up the purchase view, so results
        // can reach onPurchaseResult and onLoadFailed.
        this.paywall.setCallback(this);
        bindButtons();
    }

    private void onCloseClicked(View v) {
        Logger.debug("PaywallViewHolder", "Close button clicked - completing onboarding");
        if (listener != null) {
            listener.onOnboardingFinished();
        }
    }

    private void onTermsClicked(View v) {
        Context ctx = getHostContext();
        // The link opens only when the item view's context is itself an AppCompatActivity. A
        // wrapped context makes the tap do nothing, unlike getFragmentManager, which unwraps.
        if (ctx instanceof AppCompatActivity) {
            NavigationHelper.INSTANCE.openTermsOfService((AppCompatActivity) ctx);
        }
    }

    private void onPrivacyClicked(View v) {
        Context ctx = getHostContext();
        if (ctx instanceof AppCompatActivity) {
            NavigationHelper.INSTANCE.openPrivacyPolicy((AppCompatActivity) ctx);
        }
    }

    private void bindButtons() {
        ImageButton closeButton = itemView.findViewById(ViewIdsLib.CLOSE_BUTTON);
        // Each view is optional: an id missing from the layout leaves that action unbound instead
        // of failing.
        if (closeButton != null) {
            closeButton.setOnClickListener(this::onCloseClicked);
        }
        TextView termsText = itemView.findViewById(ViewIdsLib.TERMS);
        if (termsText != null) {
            termsText.setOnClickListener(this::onTermsClicked);
        }
        TextView privacyText = itemView.findViewById(ViewIdsLib.PRIVACY);
        if (privacyText != null) {
            privacyText.setOnClickListener(this::onPrivacyClicked);
        }
    }

    public void bindPaywall() {
        Logger.debug("PaywallViewHolder", "bind - setting up paywall view");
        List<String> bullets = Arrays.asList(
            getString(OnboardingStrings.FEATURE_ONE),
            getString(OnboardingStrings.FEATURE_TWO),
            getString(OnboardingStrings.FEATURE_THREE)
        );
        // The same PurchaseHandler is reused on every bind, and each call passes the current item
        // view and freshly resolved strings.
        paywall.setupPurchaseView(itemView, getString(OnboardingStrings.PAYWALL_TITLE), bullets);
    }

    @Override
    public void onPurchaseResult(boolean success) {
        Logger.debug("PaywallViewHolder", "Purchase finished with success: " + success);

        // Complete onboarding on successful purchase
        if (success && listener != null) {
            listener.onOnboardingFinished();
        }
    }

    @Override
    public void onLoadFailed() {
        // Only logs. The listener is not called, so a load failure does not finish onboarding
        // here.
        Logger.error("PaywallViewHolder", "Purchase error occurred - completing onboarding");
    }

    @Override
    public boolean isActive() {
        // Reports active unconditionally, whether or not the holder is currently attached or
        // recycled.
        return true;
    }

    // =================================================================================================================
    // ================================================ ViewHost ======================
    // =================================================================================================================

    @Override
    public Context getHostContext() {
        return itemView.getContext();
    }

    @Override
    public FragmentActivity getFragmentManager() {
        Context ctx = itemView.getContext();
        // Walks the ContextWrapper chain, for example a theme wrapper around the activity,
        // unwrapping until a FragmentActivity is found. A context that is not a wrapper ends the
        // loop, and the method then throws.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof FragmentActivity) {
                return (FragmentActivity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        throw new IllegalStateException("No FragmentActivity found in context chain");
    }

    @Override
    public String getString(int resId) {
        // Strings resolve against the item view's context, so they follow that context's locale
        // and resources.
        return itemView.getContext().getString(resId);
    }
    @Override
    public String getString(int resId, Object... args) {
        return itemView.getContext().getString(resId, args);
    }

}
