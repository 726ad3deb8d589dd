/*
 * Vidyfy variant of the base activity. App type 1 selects the Vidyfy name and Vidyfy task lookups,
 * the layout is VidyfyBinding with the toolbar and insets set up as in the Obtatix variant, goHome
 * fetches offerings, and onCreate starts a video sync using the login state.
 */
package app.generator;

import android.os.Bundle;

import app.welvodex.SyncUtils;
import app.media2.EdgeToEdgeHelper;
import app.res_ids.ViewIds;
import app.ui.binding.VidyfyBinding;

import androidx.viewbinding.ViewBinding;

public abstract class VidyfyActivity extends AiBaseActivity {

    @Override
    protected int getAppType() {
        // Any nonzero value picks Vidyfy in the base class; 1 is also passed to
        // TaskManager.findPending.
        return 1;
    }

    @Override
    protected int getDestinationId() {
        return ViewIds.VIDYFY_DEST;
    }

    @Override
    protected void bindViews(ViewBinding binding) {
        // The cast holds because createBinding returns a VidyfyBinding.
        bindLayout((VidyfyBinding) binding);
    }

    @Override
    protected void configureLayout(ViewBinding binding) {
        configureAds((VidyfyBinding) binding);
    }

    @Override
    public void goHome() {
        if (navigator != null) {
            navigator.fetchOfferings("home");
        }
    }

    @Override
    protected VidyfyBinding createBinding() {
        return VidyfyBinding.inflate(getLayoutInflater());
    }

    protected void bindLayout(VidyfyBinding binding) {
        setSupportActionBar(binding.toolbar);
    }

    protected void configureAds(VidyfyBinding binding) {
        EdgeToEdgeHelper.INSTANCE.applyTopInsets(binding.header);
        EdgeToEdgeHelper.INSTANCE.applyBottomInsets(binding.footer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs after super.onCreate, so loginManager already exists.
        super.onCreate(savedInstanceState);
        SyncUtils.syncVideos(getApplicationContext(), loginManager.isLoggedIn());
    }

}
