package app.generator;

import android.os.Bundle;

import app.welvodex.SyncUtils;
import app.media2.EdgeToEdgeHelper;
import app.res_ids.ViewIds;
import app.ui.binding.VidyfyBinding;

import u9.a_2;

public abstract class VidyfyActivity extends AiBaseActivity {

    @Override
    protected int getAppType() {
        // Any value other than 0 selects the "Vidyfy" app name in the base class.
        return 1;
    }

    @Override
    protected int getDestinationId() {
        return ViewIds.VIDYFY_DEST;
    }

    @Override
    protected void bindViews(a_2 binding) {
        // The cast holds because createBinding returns a VidyfyBinding.
        bindLayout((VidyfyBinding) binding);
    }

    @Override
    protected void configureLayout(a_2 binding) {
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
        D0(binding.toolbar);
    }

    protected void configureAds(VidyfyBinding binding) {
        EdgeToEdgeHelper.INSTANCE.applyTopInset(binding.header);
        EdgeToEdgeHelper.INSTANCE.applyBottomInset(binding.footer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run after super.onCreate, which creates loginManager. Videos sync according to
        // the current login state.
        SyncUtils.syncVideos(getApplicationContext(), loginManager.isLoggedIn());
    }

}
