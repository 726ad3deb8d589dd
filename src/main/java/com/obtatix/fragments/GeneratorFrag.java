package com.obtatix.fragments;

import alert.AlertBuilder;

import app.DrawerActivity;
import app.Ids;
import app.Strings;

import billing.Premium;

import config.Paywall;

import databinding.GeneratorBinding;

import logging.AppLog;

import menus.MenuCallback;

import presenter.BasePresenter;
import presenter.ErrorPresenter;
import presenter.ProgressPresenter;
import presenter.ResultPresenter;

import shared.constants.Tags;

import util.ShareHelper;

import work.WorkStatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.android.gms.ads.AdView;
import com.obtatix.db.DbManager;
import com.obtatix.manager.WorkScheduler;
import com.obtatix.model.Obtatix;

import java.util.List;

/**
 * Shows one of three presenters for a single Obtatix row. Status codes used here: 0 and 1 show
 * progress, 2 the error view, 3 the result.
 */
public class GeneratorFrag extends Fragment implements ProgressPresenter.Listener, ResultPresenter.Listener, ErrorPresenter.Listener, BasePresenter.Listener {
    private AdView adView;
    private GeneratorBinding binding;
    private Obtatix obtatix;

    private BasePresenter activePresenter;
    private ErrorPresenter errorPresenter;
    private ProgressPresenter progressPresenter;
    private ResultPresenter resultPresenter;
    private Observer workObserver;
    private LiveData workLiveData;

    /**
     * Opens the navigation drawer, not the paywall.
     */
    static void openPaywallFromMenu(GeneratorFrag generatorFrag) {
        generatorFrag.openNavDrawer();
    }

    static void handleBackPressed(GeneratorFrag generatorFrag) {
        generatorFrag.onBackRequested();
    }

    static void startPaywall(GeneratorFrag generatorFrag) {
        generatorFrag.openPaywall();
    }

    private void initLayout() {
    }

    /**
     * Needed on every resume because onPause drops the work observer; the row is re-read from the
     * database and, for status 0 or 1, observation starts again.
     */
    private void refreshObtatixStatus() {
        if (this.obtatix == null) {
            return;
        }
        this.obtatix = DbManager.getInstance().getObtatixById(this.obtatix.getId());
        if (this.obtatix.getStatus() == 3) {
            switchPresenter(1);
        } else if (this.obtatix.getStatus() == 1 || this.obtatix.getStatus() == 0) {
            switchPresenter(0);
            observeWork();
        } else if (this.obtatix.getStatus() == 2) {
            switchPresenter(2);
        } else {
            AppLog.warn("GeneratorFrag", "Unexpected Obtatix status: " + this.obtatix.getStatus());
        }
    }

    private void releaseViews() {
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        if (this.progressPresenter != null) {
            this.progressPresenter.stop();
        }
        if (this.resultPresenter != null) {
            this.resultPresenter.destroy();
        }
        if (this.errorPresenter != null) {
            this.errorPresenter.stop();
        }
    }

    private void openNavDrawer() {
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).openNavDrawer();
        }
    }

    private void onBackRequested() {
        // While the task is pending or running, leaving is refused with a dialog
        if (this.obtatix != null && (this.obtatix.getStatus() == 0 || this.obtatix.getStatus() == 1)) {
            showErrorDialog();
        } else {
            getParentFragmentManager().e1();
        }
    }

    private void initPresenters() {
        View progressView = this.binding.getRoot().findViewById(Ids.progressLayout);
        View resultView = this.binding.getRoot().findViewById(Ids.resultLayout);
        View errorView = this.binding.getRoot().findViewById(Ids.errorLayout);

        this.progressPresenter = new ProgressPresenter(this, progressView);
        this.resultPresenter = new ResultPresenter(this, resultView);
        this.errorPresenter = new ErrorPresenter(this, errorView);

        this.progressPresenter.start();
        this.resultPresenter.setup();
        this.errorPresenter.start();

        switchPresenter(0);
    }

    /**
     * Only the first entry of the list is looked at.
     */
    private void onWorkInfoChanged(List<WorkStatus> workInfos) {
        if (workInfos == null || workInfos.isEmpty()) {
            AppLog.info("GeneratorFrag", "No work info available");
        } else {
            WorkStatus workInfo = workInfos.get(0);
            AppLog.info("GeneratorFrag", "Observer callback: " + workInfo.getState() + " (Fragment: " + hashCode() + ")");

            switch (workInfo.getState()) {
                case ENQUEUED:
                case RUNNING:
                    AppLog.info("GeneratorFrag", "Work is still processing");
                    // Avoids hiding and re-showing the progress view on each repeated ENQUEUED or
                    // RUNNING update.
                    if (this.activePresenter != this.progressPresenter) {
                        switchPresenter(0);
                    }
                    break;
                case SUCCEEDED:
                    AppLog.info("GeneratorFrag", "Work completed successfully");
                    // The view follows the stored row status, not the work state; if the row still
                    // reads 0 or 1 the progress view stays and, after the removal below, nothing
                    // watches for a change.
                    checkTaskStatus();
                    removeWorkObserver();
                    break;
                case FAILED:
                    AppLog.info("GeneratorFrag", "Work failed");
                    checkTaskStatus();
                    removeWorkObserver();
                    break;
                case CANCELLED:
                    AppLog.info("GeneratorFrag", "Work was cancelled");
                    // Cancellation leaves the current presenter as it is.
                    removeWorkObserver();
                    break;
            }
        }
    }

    private void observeWork() {
        // Dropping the old observer first keeps a single observer, even though onViewCreated and
        // then onResume both reach here for status 0.
        removeWorkObserver();

        this.workLiveData = WorkScheduler.getWorkLiveData(getContext(), this.obtatix.getId());
        AppLog.info("GeneratorFrag", "Stored LiveData reference: " + this.workLiveData.hashCode());

        this.workObserver = workInfos -> onWorkInfoChanged((List) workInfos);
        // Bound to the view lifecycle, so LiveData also drops the observer when the view is
        // destroyed.
        this.workLiveData.observe(getViewLifecycleOwner(), this.workObserver);

        AppLog.info("GeneratorFrag", "Started observing work progress");
    }

    private void openPaywall() {
        Intent paywallIntent = new Intent(getActivity(), Paywall.activityClass);
        paywallIntent.putExtra("BUNDLE_SKIP_PAYWALL", true);
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        paywallIntent.setFlags(603979776);
        startActivity(paywallIntent);
    }

    private void resetProgress() {
        switchPresenter(0);
        if (this.resultPresenter != null) {
            this.resultPresenter.reset();
        }
    }

    private void checkTaskStatus() {
        if (this.obtatix != null) {
            this.obtatix = DbManager.getInstance().getObtatixById(this.obtatix.getId());
            if (this.obtatix.getStatus() == 3) {
                switchPresenter(1);
            } else if (this.obtatix.getStatus() == 2) {
                switchPresenter(2);
            } else {
                AppLog.info("GeneratorFrag", "Task is still processing or pending: " + this.obtatix.getStatus());
            }
        }
    }

    private void registerBackCallback() {
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void d() {
                AppLog.info("GeneratorFrag", "handleOnBackPressed: ");
                GeneratorFrag.handleBackPressed(GeneratorFrag.this);
            }
        });
    }

    private void setupMenu() {
        MenuCallback provider = new MenuCallback() {
            @Override
            public void onPrepareMenu(Menu menu) {
                menu.findItem(Ids.actionPaywall).setVisible(true);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                // 16908332 is android.R.id.home (0x0102002c), the action bar's up button.
                if (item.getItemId() == 16908332) {
                    GeneratorFrag.handleBackPressed(GeneratorFrag.this);
                    return true;
                }
                if (item.getItemId() == Ids.actionPaywall) {
                    GeneratorFrag.startPaywall(GeneratorFrag.this);
                    return true;
                }
                if (item.getItemId() == Ids.actionNavigation) {
                    GeneratorFrag.openPaywallFromMenu(GeneratorFrag.this);
                    return true;
                }
                // Unmatched items are also reported as handled.
                return true;
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                MenuItem paywallItem = menu.findItem(Ids.actionNavigation);
                paywallItem.setVisible(!Premium.isPremium());
            }
        };

        // The provider is active only while the view is at least RESUMED and is removed when the
        // view is destroyed.
        requireActivity().addMenuProvider(provider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    private void showErrorDialog() {
        new AlertBuilder(getContext()).setTitle(Strings.dialogTitle).setMessage(Strings.dialogMessage).setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss()).show();
    }

    private void startObtatixWork(boolean isRetry) {
        String message = "startObtatixWork: isRetry: " + isRetry;
        AppLog.info(Tags.TAG, message);
        // Progress is shown and the old result cleared before the work is enqueued.
        resetProgress();
        WorkScheduler.enqueue(getContext(), this.obtatix.getId(), isRetry);
        observeWork();
    }

    private void removeWorkObserver() {
        // Can be called any number of times; the fields are cleared even when nothing was
        // registered.
        if (this.workObserver != null && this.workLiveData != null) {
            this.workLiveData.n(this.workObserver);
            AppLog.info("GeneratorFrag", "Removed observer from stored LiveData: " + this.workLiveData.hashCode());
        }
        this.workLiveData = null;
        this.workObserver = null;
    }

    // 0: progress, 1: result, 2: error
    private void switchPresenter(int index) {
        // The previous presenter is hidden and detached before the next one is shown and attached.
        if (this.activePresenter != null) {
            this.activePresenter.hide();
            this.activePresenter.detach();
        }

        // An index outside 0..2 keeps the same presenter, which is then hidden and shown again.
        switch (index) {
            case 0:
                this.activePresenter = this.progressPresenter;
                break;
            case 1:
                this.activePresenter = this.resultPresenter;
                break;
            case 2:
                this.activePresenter = this.errorPresenter;
                break;
        }

        if (this.activePresenter != null) {
            this.activePresenter.show();
            this.activePresenter.attach();
        }
    }

    @Override
    public void navigateHome() {
        Intent homeIntent = new Intent("android.intent.action.MAIN");
        homeIntent.addCategory("android.intent.category.HOME");
        // FLAG_ACTIVITY_NEW_TASK
        homeIntent.setFlags(268435456);
        startActivity(homeIntent);
    }

    @Override
    public void onBackClicked() {
        onBackRequested();
    }

    @Override
    public void onSaveClicked() {
        if (this.obtatix != null) {
            ShareHelper.shareFile(getActivity(), this.obtatix.getResultPath());
        }
    }

    @Override
    public Obtatix getObtatix() {
        return this.obtatix;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a obtatixId argument naming an existing row; the toString call below needs a
        // non-null result.
        int obtatixId = getArguments().getInt("obtatixId", -1);
        this.obtatix = DbManager.getInstance().getObtatixById(obtatixId);
        AppLog.info("GeneratorFrag", this.obtatix.toString());
        registerBackCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = GeneratorBinding.inflate(inflater, container, false);
        View root = this.binding.getRoot();

        // Presenters must exist before the switchPresenter(0) inside initPresenters; observing
        // work starts later, in onViewCreated or onResume.
        initPresenters();
        initLayout();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.info("GeneratorFrag", "onDestroyView - final cleanup");
        // The observer is removed before the presenters are stopped and destroyed.
        removeWorkObserver();
        releaseViews();
        this.binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.info("GeneratorFrag", "onPause - cleaning up observer");
        removeWorkObserver();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.k0();
        if (actionBar != null) {
            actionBar.s(true);
        }
        refreshObtatixStatus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupMenu();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.k0();
        if (actionBar != null) {
            actionBar.x(Strings.appTitle);
            actionBar.A();
        }
        // Only status 0 enqueues work here; status 1 is only observed, which onResume handles.
        if (this.obtatix.getStatus() == 0) {
            startObtatixWork(false);
        }
    }

    @Override
    public void onShareClicked() {
        if (this.obtatix != null && this.obtatix.resultBitmap != null) {
            ShareHelper.shareBitmap(getContext(), this.obtatix.resultBitmap);
        }
    }

    @Override
    public void onRetryClicked() {
        // Retry is limited to premium users; others get the navigation drawer.
        if (Premium.isPremium()) {
            AppLog.info("GeneratorFrag", "Retry requested - cleaning up observer before retry");
            removeWorkObserver();
            startObtatixWork(true);
        } else {
            openNavDrawer();
        }
    }
}
