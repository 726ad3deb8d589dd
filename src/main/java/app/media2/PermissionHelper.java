package app.media2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests over ContextCompat/ActivityCompat. Results come back
 * through the activity's onRequestPermissionsResult with the request code given (or the default
 * code of the request kind).
 *
 * Permission sets by Android version:
 * capture = CAMERA + RECORD_AUDIO; images = READ_MEDIA_IMAGES from 13 (API 33), before that
 * READ_EXTERNAL_STORAGE; full visual media = READ_MEDIA_IMAGES + READ_MEDIA_VIDEO from 13, before
 * that READ_EXTERNAL_STORAGE (and WRITE_EXTERNAL_STORAGE up to 9, for recordings and exports
 * written to the shared DCIM folder); partial media = READ_MEDIA_VISUAL_USER_SELECTED from 14 (API 34);
 * storage = READ_MEDIA_AUDIO from 13, before that READ_EXTERNAL_STORAGE; notifications =
 * POST_NOTIFICATIONS from 13, not a runtime permission before.
 */
public final class PermissionHelper {

    /** Request code of media requests made without one. */
    public static final int REQUEST_CODE_MEDIA = 101;
    /** Request code of camera and capture requests. */
    public static final int REQUEST_CODE_CAMERA = 105;
    /** Request code of storage (audio) requests. */
    public static final int REQUEST_CODE_STORAGE = 106;

    private PermissionHelper() {}

    /** Camera and microphone, which video capture needs. */
    public static boolean isCapturePermissionsGranted(Context context) {
        return granted(context, Manifest.permission.CAMERA)
                && granted(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasCameraPermission(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    /** Asks for camera and microphone; withVideo is accepted for callers and not needed here. */
    public static void requestCapturePermissions(Activity activity, boolean withVideo) {
        request(activity, REQUEST_CODE_CAMERA, null,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Asks for the camera only; withVideo is accepted for callers and not needed here. */
    public static void requestCameraPermission(Activity activity, boolean withVideo) {
        request(activity, REQUEST_CODE_CAMERA, null, Manifest.permission.CAMERA);
    }

    /** Read access to all images. */
    public static boolean hasImagePermission(Context context) {
        return granted(context, imagePermission());
    }

    /** Full (not user-selected) read access to images and videos; up to 9 also shared storage writable. */
    public static boolean hasAllPermissions(Context context) {
        for (String permission : visualMediaPermissions(true)) {
            if (!granted(context, permission)) return false;
        }
        return true;
    }

    /** True on Android 14+ when the user granted access to selected photos and videos only. */
    public static boolean hasPartialMediaPermissions(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && granted(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    }

    /** The legacy READ_EXTERNAL_STORAGE permission (not granted to apps targeting 13+ on 13+). */
    public static boolean hasReadPermission(Context context) {
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Images readable and, up to Android 9, shared storage writable (saving to the gallery). */
    public static boolean isPhotoEditorPermissionsGranted(Context context) {
        boolean canWrite = Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                || granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return hasImagePermission(context) && canWrite;
    }

    /** Asks for images (and videos when includeVideo), with partial access offered on 14+. */
    public static void requestAccess(Activity activity, boolean includeVideo) {
        request(activity, REQUEST_CODE_MEDIA, null, mediaRequest(includeVideo));
    }

    /**
     * Asks for what is missing of: images (and videos when includeVideo) and, on 13+,
     * notifications.
     */
    public static void requestPermission(Activity activity, boolean includeVideo) {
        requestPermission(activity, includeVideo, REQUEST_CODE_MEDIA, null);
    }

    public static void requestPermission(Activity activity, boolean includeVideo, int requestCode) {
        requestPermission(activity, includeVideo, requestCode, null);
    }

    /**
     * As {@link #requestPermission(Activity, boolean)}. When nothing is missing no request is
     * made and onNothingToRequest runs at once; otherwise the result arrives in
     * onRequestPermissionsResult with requestCode and the Runnable is not run.
     */
    public static void requestPermission(Activity activity, boolean includeVideo, int requestCode,
                                         Runnable onNothingToRequest) {
        List<String> permissions = new ArrayList<>();
        for (String permission : mediaRequest(includeVideo)) permissions.add(permission);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        request(activity, requestCode, onNothingToRequest, permissions.toArray(new String[0]));
    }

    /** Read access to audio files: READ_MEDIA_AUDIO on 13+, READ_EXTERNAL_STORAGE before. */
    public static boolean hasStoragePermission(Context context) {
        return granted(context, storagePermission());
    }

    public static void requestStoragePermission(Activity activity, boolean includeVideo) {
        request(activity, REQUEST_CODE_STORAGE, null, storagePermission());
    }

    /** POST_NOTIFICATIONS on 13+; always true before, where it is not a runtime permission. */
    public static boolean hasNotificationPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || granted(context, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** One line with the grant state of every permission above, for crash logs. */
    public static String describePermissions(Context context) {
        String[] all = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                Manifest.permission.POST_NOTIFICATIONS
        };
        StringBuilder sb = new StringBuilder("sdk=").append(Build.VERSION.SDK_INT);
        for (String permission : all) {
            String name = permission.substring(permission.lastIndexOf('.') + 1);
            sb.append(' ').append(name).append('=').append(granted(context, permission));
        }
        return sb.toString();
    }

    /** Adds or clears FLAG_KEEP_SCREEN_ON on the activity's window. */
    public static void setKeepScreenOn(Activity activity, boolean keepOn) {
        if (activity == null) return;
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private static boolean granted(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static String imagePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private static String storagePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_AUDIO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private static String[] visualMediaPermissions(boolean includeVideo) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return includeVideo
                ? new String[] {Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO}
                : new String[] {Manifest.permission.READ_MEDIA_IMAGES};
    }

    /** The visual media set, plus the user-selected permission on 14+ so partial access is offered. */
    private static String[] mediaRequest(boolean includeVideo) {
        String[] base = visualMediaPermissions(includeVideo);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return base;
        String[] withPartial = new String[base.length + 1];
        System.arraycopy(base, 0, withPartial, 0, base.length);
        withPartial[base.length] = Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED;
        return withPartial;
    }

    /**
     * Requests the permissions not yet granted. With none missing, no request is made and
     * onNothingToRequest (may be null) runs at once.
     */
    private static void request(Activity activity, int requestCode, Runnable onNothingToRequest,
                                String... permissions) {
        if (activity == null) return;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!granted(activity, permission)) missing.add(permission);
        }
        if (missing.isEmpty()) {
            if (onNothingToRequest != null) onNothingToRequest.run();
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }
}
