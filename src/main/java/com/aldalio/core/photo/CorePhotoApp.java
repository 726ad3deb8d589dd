/*
 * Application class that starts the subscription, remote-config and app-wide setup in onCreate,
 * and tracks which activity last started. When the whole process returns to the foreground, it
 * asks a ForegroundManager either to prepare, if the last started activity is the launch screen,
 * or to handle that activity. The activity callbacks and the process observer share the
 * currentActivity and appState fields.
 */
package com.aldalio.core.photo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import be.LaunchActivity;

import com.adapty.Adapty;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import jg.ActivityEvent;
import jg.ForegroundManager;

import ng.BaseApplication;

import xc.f_2;

public class CorePhotoApp extends BaseApplication implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    private Activity currentActivity;
    private ForegroundManager appState;

    public boolean isReady() {
        return appState.isReady();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering itself makes onActivityStarted run for every activity, which keeps
        // currentActivity current.
        registerActivityLifecycleCallbacks(this);

        Adapty.activate(getApplicationContext(), "YOUR_ADAPTY_PUBLIC_SDK_KEY");

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        f_2 configSettings = new f_2.b_2().d(3600).c();
        remoteConfig.setConfigSettingsAsync(configSettings);

        lg.CoreSetup.init(this);
        wg.ServiceSetup.init(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Activity callbacks read appState; activities start only after onCreate returns, so it is
        // non-null by then.
        appState = new ForegroundManager();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Remember the last started activity unless the manager is currently busy
        if (!appState.isBusy()) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    // Called when the whole app process comes to the foreground
    @Override
    public void onStart(LifecycleOwner owner) {
        // If no activity has started yet, or every start came while the manager was busy,
        // currentActivity is null and handleForeground receives null.
        if (currentActivity instanceof LaunchActivity) {
            appState.prepare(this);
        } else {
            appState.handleForeground(currentActivity);
        }
    }

    /**
     * Forwards an activity event to the manager that onCreate created.
     */
    public void delegateActivityEvent(Activity activity, ActivityEvent event) {
        appState.dispatch(activity, event);
    }
}
