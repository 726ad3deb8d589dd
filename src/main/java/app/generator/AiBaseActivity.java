/*
 * Shared base for the generator activities. onCreate builds the login manager, inflates the
 * subclass binding, sets up system bars, the paywall presenter, a single-thread executor and
 * action-bar navigation, and reads a task id from the launch intent. Each onResume posts a delayed
 * lookup to the executor that prefers the intent's task id once and otherwise asks TaskManager for
 * a pending task, then returns to the UI thread to open it. openTask stores the id and editor flag
 * in fields that navigateToGenerator reads later, possibly after a notification-permission
 * request. Subclasses supply the app type, binding and layout hooks.
 */
package app.generator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.viewbinding.ViewBinding;

import com.welvodex.db.WelvodexDatabase;
import com.welvodex.manager.TaskManager;
import com.welvodex.model.Welvodex;

import app.ads.PaywallPresenter;
import logging.Logger;
import app.login.LoginManager;
import app.media2.PermissionHelper;
import app.media2.SystemInfo;
import app.res_ids.StringIds;
import app.res_ids.ViewIds;
import app.system.SystemBars;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


public abstract class AiBaseActivity extends AppCompatActivity implements LoginManager.LoginManagerProvider, LoginManager.LoginListener {

    protected PaywallPresenter navigator;
    protected LoginManager loginManager;
    private ExecutorService executor;

    private NavController navController;
    private AppBarConfiguration config;
    private int pendingObtatixId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the field and its listener are already set when later
        // steps or subclass code, such as the sync call after super.onCreate, read it.
        loginManager = new LoginManager(this);
        loginManager.setLoginListener(this);

        super.onCreate(savedInstanceState);
        // The same binding object goes to configureLayout and bindViews, which cast it to the
        // subclass binding type.
        ViewBinding base = createBinding();
        setContentView(base.getRoot());
        SystemBars.setup(getWindow());
        configureLayout(base);

        String appName = getAppType() == 0 ? "Obtatix" : "Vidyfy";
        this.navigator = new PaywallPresenter(this, appName);

        // A single thread runs lookups from repeated resumes one at a time in submission order; it
        // is shut down in onDestroy.
        executor = Executors.newSingleThreadExecutor();
        // In the subclasses this installs the toolbar as the support action bar, which
        // setupActionBarWithNavController below uses.
        bindViews(base);

        // If the fragment at NAV_GRAPH is missing or is not a NavHostFragment, onCreate throws
        // here.
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(ViewIds.NAV_GRAPH)).getNavController();
        // Built from the graph, the configuration treats the start destination as top level, so Up
        // is hidden there and shown elsewhere.
        config = new AppBarConfiguration.Builder(navController.getGraph()).build();

        NavigationUI.setupActionBarWithNavController(this, navController, config);

        if (getIntent() != null) {
            // -1 means no id was passed; findActiveTask consumes the value once.
            pendingObtatixId = getIntent().getIntExtra("BUNDLE_OBTATIX_ID", -1);
            Logger.log("AiBaseActivity", "Received obtatixId: " + pendingObtatixId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume schedules a lookup, so returning to the activity can reopen a pending task.
        scheduleTaskLookup();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(StringIds.aiMenu, menu);
        return true;
    }


    private void scheduleTaskLookup() {
        // Posts after 500 ms on the main looper; submitTaskLookup's shutdown checks stop a post
        // that fires after onDestroy from submitting to a closed executor.
        new Handler(Looper.getMainLooper())
                .postDelayed(this::submitTaskLookup, 500);
    }

    private void submitTaskLookup() {
        if (executor.isShutdown() || executor.isTerminated()) return;
        executor.execute(this::findActiveTask);
    }

    private void findActiveTask() {
        try {
            Welvodex task = null;
            // An id from the intent takes priority and is reset to -1 after one use, even if
            // findById returns null. For example, a launch with id 7 loads task 7 on the first
            // lookup, and the next resume queries findPending.
            if (pendingObtatixId != -1) {
                task = WelvodexDatabase.getInstance().findById(pendingObtatixId);
                pendingObtatixId = -1;
            }
            // Also covers an intent id whose record findById did not return.
            if (task == null) {
                task = TaskManager.findPending(this, getAppType());
            }
            Welvodex finalTask = task;
            // The result, possibly null, is passed back on the UI thread, where navigation and
            // toasts must run.
            runOnUiThread(() -> onActiveTaskFound(finalTask));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onActiveTaskFound(Welvodex task) {
        openActiveTask(task);
    }


    private boolean isOnGenerator() {
        try {
            // A null current destination or any exception counts as not being on the generator.
            return navController.getCurrentDestination() != null && navController.getCurrentDestination().getId() == ViewIds.GENERATOR_DEST;
        } catch (Exception e) {
            return false;
        }
    }

    private void openActiveTask(Welvodex task) {
        if (task != null) {
            Logger.log("AiBaseActivity", "Found active task, navigating to GeneratorFrag: " + task);
            // false puts isFromEditor = false into the navigation arguments.
            openTask(task.getId(), false);
        } else {
            Logger.log("AiBaseActivity", "No active tasks found");
        }
    }


    /**
     * Opens the generator destination for a task id, or shows only a toast if it is already
     * displayed. The id and flag are stored in fields first because navigateToGenerator takes no
     * arguments and may run later through the permission path.
     */
    public void openTask(int obtatixId, boolean isResultScreen) {
        try {
            if (isOnGenerator()) {
                Logger.log("AiBaseActivity", "Already on GeneratorFrag, skipping navigation");
                Toast.makeText(this, "Already in generator", Toast.LENGTH_SHORT).show();
                return;
            }

            this.obtatixId = obtatixId;
            this.fromEditor = isResultScreen;

            // On Android 13 and later without notification permission, navigation is deferred
            // behind a request with code 104, which onRequestPermissionsResult matches.
            if (SystemInfo.INSTANCE.isAndroid13OrLater()
                    && !PermissionHelper.hasNotificationPermission(this)) {
                Logger.log("AiBaseActivity", "Requesting notification permission before navigating to GeneratorFrag");
                PermissionHelper.requestPermission(
                        this,
                        false,
                        104,
                        this::navigateToGenerator
                );
                return;
            }

            Logger.log("AiBaseActivity", "Navigating to GeneratorFrag for active task: " + obtatixId);
            navigateToGenerator();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void navigateToGenerator() {
        try {
            Bundle args = new Bundle();
            // The int is boxed and stored as a Serializable under obtatixId; isFromEditor carries
            // the flag from openTask.
            args.putSerializable("obtatixId", obtatixId);
            args.putBoolean("isFromEditor", fromEditor);
            navController.navigate(ViewIds.GENERATOR_DEST, args);
            Logger.log("AiBaseActivity", "Navigated to GeneratorFrag for active task: " + obtatixId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written by openTask and read by navigateToGenerator, these hold the last requested task
     * until navigation happens.
     */
    private int obtatixId;
    private boolean fromEditor = false;

    // The navigation controller handles the Up action first.
    @Override
    public boolean onSupportNavigateUp() {
        return NavigationUI.navigateUp(navController, config) || super.onSupportNavigateUp();
    }

    public abstract void goHome();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 104 is the request code used in openTask; the result arrays are not read, so navigation
        // proceeds whichever choice is made.
        if (requestCode == 104) {
            navigateToGenerator();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running lookup and drops queued ones; delayed posts are then
        // skipped by submitTaskLookup.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1231 is treated as the sign-in result and handed to the login manager;
        // other codes go to the superclass.
        if (requestCode == 1231) {
            loginManager.handleSignInResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public LoginManager getLoginManager() {
        return loginManager;
    }

    @Override
    public void onLoginFinished(boolean success) {
        Logger.log("AiBaseActivity", "onLogin success:" + success);
    }

    /**
     * 0 selects the Obtatix app name. Any other value selects Vidyfy. The same value is passed to
     * TaskManager.findPending.
     */
    protected abstract int getAppType();

    protected abstract int getDestinationId();

    protected abstract ViewBinding createBinding();

    protected abstract void bindViews(ViewBinding binding);

    protected abstract void configureLayout(ViewBinding binding);
}
