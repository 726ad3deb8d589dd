package com.brivovia.videocollage;

import android.Manifest;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The app's own start (MomentCollageApp) as a device runs it: before Application.onCreate a device has
 * granted the manifest's normal permissions at install and created the manifest's providers. Robolectric
 * does neither, so this does those two steps and then starts the app. robolectric.properties names it.
 */
public class InstalledApp extends MomentCollageApp {

    @Override
    public void onCreate() {
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brivovia.videocollage.firebaseinitprovider");
        super.onCreate();
    }
}
