/*
 * Obtatix variant of the base activity. It reports app type 0, inflates ObtatixBinding, installs
 * its toolbar as the action bar, applies edge-to-edge insets to the header and footer, and maps
 * goHome to a paywall. After base setup, it starts an image sync using the login state.
 */
package app.generator;

import android.os.Bundle;

import app.welvodex.SyncUtils;
import app.media2.EdgeToEdgeHelper;
import app.res_ids.ViewIds;
import app.ui.binding.ObtatixBinding;

import androidx.viewbinding.ViewBinding;

public abstract class ObtatixActivity extends AiBaseActivity {

    @Override
    protected int getAppType() {
        // 0 selects the "Obtatix" app name and Obtatix task lookups in the base class.
        return 0;
    }

    @Override
    protected int getDestinationId() {
        return ViewIds.OBTATIX_DEST;
    }

    @Override
    protected void bindViews(ViewBinding binding) {
        // The cast holds because createBinding returns a ObtatixBinding.
        bindLayout((ObtatixBinding) binding);
    }

    @Override
    protected void configureLayout(ViewBinding binding) {
        // The base onCreate calls this before bindViews, so insets are applied before the toolbar
        // becomes the action bar.
        configureAds((ObtatixBinding) binding);
    }

    @Override
    public void goHome() {
        // navigator is assigned in the base onCreate; the null check covers calls made before
        // that.
        if (navigator != null) {
            navigator.showPaywall("home");
        }
    }

    @Override
    protected ObtatixBinding createBinding() {
        return ObtatixBinding.inflate(getLayoutInflater());
    }

    protected void bindLayout(ObtatixBinding binding) {
        setSupportActionBar(binding.toolbar);
    }

    protected void configureAds(ObtatixBinding binding) {
        EdgeToEdgeHelper.INSTANCE.applyTopInsets(binding.header);
        EdgeToEdgeHelper.INSTANCE.applyBottomInsets(binding.footer);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first because the base onCreate creates loginManager.
        super.onCreate(savedInstanceState);
        SyncUtils.syncImages(getApplicationContext(), loginManager.isLoggedIn());
    }
}
