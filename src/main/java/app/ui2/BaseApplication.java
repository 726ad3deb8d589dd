/*
 * Application base that adds nothing beyond CorePhotoApplication's own onCreate startup.
 */
package app.ui2;

import app.photopreview.CorePhotoApplication;

public abstract class BaseApplication extends CorePhotoApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
