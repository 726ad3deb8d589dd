/*
 * Holds the camera screen's layout id from the app's R class.
 */
package app.camera.res;

import com.brivovia.videocollage.R;

public abstract class LayoutIds {

    public static final int cameraActivity = R.layout.activity_camera;
}
