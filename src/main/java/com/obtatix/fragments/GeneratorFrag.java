/*
 * Drives one generation task for a Welvodex row whose id comes in the "obtatixId" argument,
 * showing a progress, result or error panel. onCreate loads the row and registers the back
 * handler, and onCreateView builds the three handlers and shows progress. onViewCreated enqueues
 * work through WorkScheduler when the row is pending. The displayed panel always follows the
 * status re-read from WelvodexDatabase, never the WorkInfo state alone. The work LiveData is
 * observed only between onResume and onPause: onResume re-reads the status and observes again
 * while the task is pending or processing. Back is refused with a dialog while the task runs.
 */
package com.obtatix.fragments;

import dialogs.AlertBuilder;

import app.generator.AiBaseActivity;
import app.res_ids.StringIds2;
import app.res_ids.ViewIds;

import premium.PremiumManager;

import databinding.GeneratorBinding;

import logging.Logger;

import app.ui.states.BaseStateHandler;
import app.ui.states.ErrorStateHandler;
import app.ui.states.LoadingStateHandler;
import app.ui.states.SelectionStateHandler;
import app.ui.states.StateHandler;

import app.welvodex.ShareUtils;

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
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.google.android.gms.ads.AdView;
import com.obtatix.manager.WorkScheduler;
import com.welvodex.db.WelvodexDatabase;
import com.welvodex.model.Welvodex;

import java.util.List;

/**
 * Shows one of three state panels (app.ui.states) for a single Welvodex row, the AI screens'
 * generator destination. Status codes used here: 0 and 1 show
 * progress, 2 the error view, 3 the result.
 */
public class GeneratorFrag extends Fragment implements LoadingStateHandler.LoadingStateListener, BaseStateHandler.StateListener, ErrorStateHandler.ErrorStateListener, StateHandler.ModelProvider {
    private AdView adView;
    private GeneratorBinding binding;
    private Welvodex obtatix;

    /**
     * The handler currently shown; it is null until initPresenters makes the first switch, so that
     * switch has nothing to hide.
     */
    private StateHandler activePresenter;
    private ErrorStateHandler errorPresenter;
    private LoadingStateHandler progressPresenter;
    private SelectionStateHandler resultPresenter;
    /**
     * Stored together with workLiveData so removeWorkObserver can detach this exact observer; both
     * fields are null whenever nothing is being observed.
     */
    private Observer workObserver;
    private LiveData workLiveData;

    /**
     * Opens the AI screen's paywall (AiBaseActivity.goHome).
     */
    static void openPaywallFromMenu(GeneratorFrag generatorFrag) {
        generatorFrag.openNavDrawer();
    }

    /**
     * Static bridges like this one let the anonymous menu and back callbacks reach the private
     * methods through the fragment instance they are given.
     */
    static void handleBackPressed(GeneratorFrag generatorFrag) {
        generatorFrag.onBackRequested();
    }

    static void startPaywall(GeneratorFrag generatorFrag) {
        generatorFrag.openPaywall();
    }

    private void initLayout() {
    }

    /**
     * Re-reads the row by id so status written by the background work is seen. Success shows the
     * result panel, processing or pending shows progress and starts observing, failed shows the
     * error panel, and any other status is only logged and leaves the current panel in place.
     */
    private void refreshObtatixStatus() {
        if (this.obtatix == null) {
            return;
        }
        this.obtatix = WelvodexDatabase.getInstance().findById(this.obtatix.getId());
        if (this.obtatix.getStatus() == Welvodex.STATUS_SUCCESS) {
            switchPresenter(1);
        } else if (this.obtatix.getStatus() == Welvodex.STATUS_PROCESSING || this.obtatix.getStatus() == Welvodex.STATUS_PENDING) {
            switchPresenter(0);
            observeWork();
        } else if (this.obtatix.getStatus() == Welvodex.STATUS_FAILED) {
            switchPresenter(2);
        } else {
            Logger.warn("GeneratorFrag", "Unexpected Obtatix status: " + this.obtatix.getStatus());
        }
    }

    /**
     * Each handler is null-checked because presenters exist only after onCreateView has run; the
     * ad view is destroyed and dropped so it is not kept past the view.
     */
    private void releaseViews() {
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        if (this.progressPresenter != null) {
            this.progressPresenter.reset();
        }
        if (this.resultPresenter != null) {
            this.resultPresenter.clearContent();
        }
        if (this.errorPresenter != null) {
            this.errorPresenter.reset();
        }
    }

    /**
     * Does nothing when the host activity is not an AiBaseActivity.
     */
    private void openNavDrawer() {
        if (getActivity() instanceof AiBaseActivity) {
            ((AiBaseActivity) getActivity()).goHome();
        }
    }

    private void onBackRequested() {
        // While the task is pending or running, leaving is refused with a dialog
        if (this.obtatix != null && (this.obtatix.getStatus() == Welvodex.STATUS_PENDING || this.obtatix.getStatus() == Welvodex.STATUS_PROCESSING)) {
            showErrorDialog();
        } else {
            // With no running task, back simply pops this fragment off the parent back stack.
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Each handler gets this fragment as its listener and its own layout from the binding root.
     * All three are initialized before the first switch, so the progress panel shown at the end is
     * already set up.
     */
    private void initPresenters() {
        View progressView = this.binding.getRoot().findViewById(ViewIds.progressLayout);
        View resultView = this.binding.getRoot().findViewById(ViewIds.resultLayout);
        View errorView = this.binding.getRoot().findViewById(ViewIds.errorLayout);

        this.progressPresenter = new LoadingStateHandler(this, progressView);
        this.resultPresenter = new SelectionStateHandler(this, resultView);
        this.errorPresenter = new ErrorStateHandler(this, errorView);

        this.progressPresenter.initialize();
        this.resultPresenter.initialize();
        this.errorPresenter.initialize();

        switchPresenter(0);
    }

    /**
     * Only the first WorkInfo in the list is used. ENQUEUED and RUNNING switch to progress only if
     * another panel is showing, which avoids repeated hide/show and onExit/onEnter calls on every
     * update. States with no case, such as BLOCKED, fall through the switch and change nothing.
     */
    private void onWorkInfoChanged(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.isEmpty()) {
            Logger.info("GeneratorFrag", "No work info available");
        } else {
            WorkInfo workInfo = workInfos.get(0);
            Logger.info("GeneratorFrag", "Observer callback: " + workInfo.getState() + " (Fragment: " + hashCode() + ")");

            switch (workInfo.getState()) {
                case ENQUEUED:
                case RUNNING:
                    Logger.info("GeneratorFrag", "Work is still processing");
                    if (this.activePresenter != this.progressPresenter) {
                        switchPresenter(0);
                    }
                    break;
                case SUCCEEDED:
                    Logger.info("GeneratorFrag", "Work completed successfully");
                    // The panel is chosen from the database status rather than the WorkInfo state,
                    // and observation ends because the work reached a final state.
                    checkTaskStatus();
                    removeWorkObserver();
                    break;
                case FAILED:
                    Logger.info("GeneratorFrag", "Work failed");
                    checkTaskStatus();
                    removeWorkObserver();
                    break;
                case CANCELLED:
                    Logger.info("GeneratorFrag", "Work was cancelled");
                    // A cancelled work only stops observation; the current panel stays as it is.
                    removeWorkObserver();
                    break;
            }
        }
    }

    /**
     * Any earlier observer is removed first, so at most one is attached. getViewLifecycleOwner
     * needs the view to exist, which holds for the callers in onViewCreated, onResume and retry;
     * the binding to it also detaches the observer when the view is destroyed.
     */
    private void observeWork() {
        removeWorkObserver();

        this.workLiveData = WorkScheduler.getWorkLiveData(getContext(), this.obtatix.getId());
        Logger.info("GeneratorFrag", "Stored LiveData reference: " + this.workLiveData.hashCode());

        // The raw LiveData hands over an untyped value, so it is cast to a WorkInfo list before
        // dispatch.
        this.workObserver = workInfos -> onWorkInfoChanged((List) workInfos);
        this.workLiveData.observe(getViewLifecycleOwner(), this.workObserver);

        Logger.info("GeneratorFrag", "Started observing work progress");
    }

    private void openPaywall() {
        // The AI screens show their paywall through the activity's PaywallPresenter.
        ((AiBaseActivity) getActivity()).goHome();
    }

    /**
     * Shows progress and clears the result handler so a restarted task does not show an older
     * result.
     */
    private void resetProgress() {
        switchPresenter(0);
        if (this.resultPresenter != null) {
            this.resultPresenter.reset();
        }
    }

    /**
     * Unlike refreshObtatixStatus, a status still pending or processing neither switches panels
     * nor starts observing; it is only logged.
     */
    private void checkTaskStatus() {
        if (this.obtatix != null) {
            this.obtatix = WelvodexDatabase.getInstance().findById(this.obtatix.getId());
            if (this.obtatix.getStatus() == Welvodex.STATUS_SUCCESS) {
                switchPresenter(1);
            } else if (this.obtatix.getStatus() == Welvodex.STATUS_FAILED) {
                switchPresenter(2);
            } else {
                Logger.info("GeneratorFrag", "Task is still processing or pending: " + this.obtatix.getStatus());
            }
        }
    }

    /**
     * Bound to the fragment's lifecycle rather than the view's, so it is added once per fragment
     * instance and stays enabled, intercepting every back press while the fragment is started.
     */
    private void registerBackCallback() {
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Logger.info("GeneratorFrag", "handleOnBackPressed: ");
                GeneratorFrag.handleBackPressed(GeneratorFrag.this);
            }
        });
    }

    /**
     * The provider is bound to the view lifecycle and active only while RESUMED, so it is removed
     * when the view is destroyed.
     */
    private void setupMenu() {
        MenuProvider provider = new MenuProvider() {
            @Override
            public void onPrepareMenu(Menu menu) {
                menu.findItem(ViewIds.actionSecondary).setVisible(true);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                // 16908332 is the value of android.R.id.home, the action bar Up button, so Up
                // follows the same rule as the system back press.
                if (item.getItemId() == 16908332) {
                    GeneratorFrag.handleBackPressed(GeneratorFrag.this);
                    return true;
                }
                if (item.getItemId() == ViewIds.actionSecondary) {
                    GeneratorFrag.startPaywall(GeneratorFrag.this);
                    return true;
                }
                if (item.getItemId() == ViewIds.actionPremium) {
                    GeneratorFrag.openPaywallFromMenu(GeneratorFrag.this);
                    return true;
                }
                // Any other item is also reported as handled, so it is not passed on to other menu
                // handling.
                return true;
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                MenuItem paywallItem = menu.findItem(ViewIds.actionPremium);
                // The premium item is hidden for users whom PremiumManager reports as premium.
                paywallItem.setVisible(!PremiumManager.isPremium());
            }
        };

        requireActivity().addMenuProvider(provider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * The dialog has a single OK button that only dismisses it; the fragment stays open.
     */
    private void showErrorDialog() {
        new AlertBuilder(getContext()).setTitle(StringIds2.generatorBusyTitle).setMessage(StringIds2.generatorBusyMessage).setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Order matters: panels are reset, then the work is enqueued for this row id and type, and
     * only then is its LiveData observed, so the first update already belongs to the new work.
     * isRetry is passed through to the scheduler.
     */
    private void startObtatixWork(boolean isRetry) {
        String message = "startObtatixWork: isRetry: " + isRetry;
        Logger.info("GeneratorFrag", message);
        resetProgress();
        WorkScheduler.enqueue(getContext(), this.obtatix.getId(), this.obtatix.getType(), isRetry);
        observeWork();
    }

    /**
     * Both fields are cleared even when only one was set, so calling it again, or with nothing
     * attached, changes nothing.
     */
    private void removeWorkObserver() {
        if (this.workObserver != null && this.workLiveData != null) {
            this.workLiveData.removeObserver(this.workObserver);
            Logger.info("GeneratorFrag", "Removed observer from stored LiveData: " + this.workLiveData.hashCode());
        }
        this.workLiveData = null;
        this.workObserver = null;
    }

    // 0: progress, 1: result, 2: error
    private void switchPresenter(int index) {
        // The old handler is hidden and told it exits before the new one is shown and entered. An
        // index outside 0 to 2 keeps the old handler: with result showing, index 5 hides and exits
        // it, then shows and enters it again.
        if (this.activePresenter != null) {
            this.activePresenter.hideView();
            this.activePresenter.onExit();
        }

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
            this.activePresenter.onEnter();
        }
    }

    @Override
    public void onHelpRequested() {
        // Starts the device home screen in a new task, which moves this app to the background
        // rather than closing the fragment.
        Intent homeIntent = new Intent("android.intent.action.MAIN");
        homeIntent.addCategory("android.intent.category.HOME");
        // FLAG_ACTIVITY_NEW_TASK
        homeIntent.setFlags(268435456);
        startActivity(homeIntent);
    }

    @Override
    public void onCloseRequested() {
        // Close goes through the same check as back, so it is also refused while the task is
        // pending or processing.
        onBackRequested();
    }

    @Override
    public void onSecondaryAction() {
        if (this.obtatix != null) {
            ShareUtils.saveToGallery(getContext(), this.obtatix);
        }
    }

    @Override
    public Welvodex getModel() {
        return this.obtatix;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a obtatixId argument naming an existing row; the toString call below needs a
        // non-null result.
        int obtatixId = getArguments().getInt("obtatixId", -1);
        // A missing argument falls back to -1 before the lookup.
        this.obtatix = WelvodexDatabase.getInstance().findById(obtatixId);
        Logger.info("GeneratorFrag", this.obtatix.toString());
        // Registered here, not in onCreateView, so a recreated view does not add a second
        // callback.
        registerBackCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached to the container here; the fragment manager adds the returned
        // root itself.
        this.binding = GeneratorBinding.inflate(inflater, container, false);
        View root = this.binding.getRoot();

        // Presenters are built before the root is returned, so the progress panel is visible from
        // the start.
        initPresenters();
        initLayout();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info("GeneratorFrag", "onDestroyView - final cleanup");
        // The observer is detached before the handlers are reset and the binding cleared, so no
        // work update can reach a released view.
        removeWorkObserver();
        releaseViews();
        this.binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("GeneratorFrag", "onPause - cleaning up observer");
        // Observation stops while paused; onResume starts it again through refreshObtatixStatus if
        // the task is still running.
        removeWorkObserver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity must be an AppCompatActivity; the cast fails otherwise.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        refreshObtatixStatus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupMenu();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringIds2.generatorTitle);
            actionBar.show();
        }
        // Only a pending row starts new work here; a processing row is only observed from
        // onResume. For a pending row both run: this call observes first, then onResume removes
        // that observer and attaches a new one.
        if (this.obtatix.getStatus() == Welvodex.STATUS_PENDING) {
            startObtatixWork(false);
        }
    }

    @Override
    public void onPrimaryAction() {
        if (this.obtatix != null) {
            // Sharing and saving act on the row loaded from the database and do nothing when no
            // row is held.
            ShareUtils.shareImage(getActivity(), this.obtatix);
        }
    }

    @Override
    public void onRetryRequested() {
        // Retry is limited to premium users; others get the paywall.
        if (PremiumManager.isPremium()) {
            Logger.info("GeneratorFrag", "Retry requested - cleaning up observer before retry");
            // Detaches the current observer before the retry; startObtatixWork then resets the
            // panels, enqueues with isRetry set and observes again.
            removeWorkObserver();
            startObtatixWork(true);
        } else {
            openNavDrawer();
        }
    }
}
