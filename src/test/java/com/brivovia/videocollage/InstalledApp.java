package com.brivovia.videocollage;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The app's own start (MomentCollageApp) as a device runs it: before Application.onCreate a device has
 * granted the manifest's normal permissions at install and created the manifest's providers (Firebase's,
 * AndroidX Startup's, the FileProvider). Robolectric does neither, so this does those two steps and then
 * starts the app. robolectric.properties names it.
 * One JVM runs many tests, each with a new app, while WorkManager is one per process: each app gets its own
 * WorkManager from work-testing, which runs enqueued work in line. A device's runtime also installs a default
 * handler for uncaught exceptions (it ends the app's process); the host's prints them, so that Crashlytics,
 * which ends the JVM when there is none, hands them on. Robolectric hands a bound service a null binder unless
 * told which to give: Firebase's session service, which the app binds at start, gets its own.
 */
public class InstalledApp extends MomentCollageApp {

    @Override
    public void onCreate() {
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        bindOnStart(new ComponentName(this, "com.google.firebase.sessions.SessionLifecycleService"));
        WorkManagerImpl.setDelegate(null);
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(this, info);
                ShadowContentResolver.registerProviderInternal(info.authority, provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        WorkManagerTestInitHelper.initializeTestWorkManager(this);
        super.onCreate();
    }

    private void bindOnStart(ComponentName component) {
        try {
            Service service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class)).create().get();
            Shadows.shadowOf(this).setComponentNameAndServiceForBindService(component, service.onBind(new Intent().setComponent(component)));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
