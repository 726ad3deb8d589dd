package app.audio;

import android.content.Context;
import android.os.PowerManager;

import logging.Logger;

/**
 * Utility class for managing wake locks to keep the device awake during operations.
 * Provides methods to acquire and release wake locks for long-running tasks.
 */
public abstract class WakeLockUtils {

    /**
     * Acquires a wake lock to keep the device awake during long operations.
     * Creates a partial wake lock that keeps the CPU running but allows the screen to turn off.
     * 
     * @param context Application context used to access PowerManager
     * @return WakeLock instance that must be released when no longer needed, or null if PowerManager is unavailable
     */
    public static PowerManager.WakeLock acquireWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // newWakeLock creates a fresh, unheld lock on every call, so the acquire below always
            // runs. Each returned lock must be released on its own.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
            //Acquires the wake lock with a timeout. The wake lock will be released after the given timeout expires
            if (!wakeLock.isHeld()) {
                // The lock releases itself after 1,800,000 ms (30 minutes), even if
                // releaseWakeLock is never called.
                wakeLock.acquire(1800000L); // Acquire the wake lock with a timeout of 30 minutes
            }
            return wakeLock;
        }
        return null;
    }

    /**
     * Releases a previously acquired wake lock.
     * Should be called when the operation that required the wake lock is complete.
     * 
     * @param wakeLock The wake lock to release, can be null
     */
    public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        // The isHeld check avoids calling release() on a lock whose timeout has already released
        // it, and it also accepts null.
        if (wakeLock != null && wakeLock.isHeld()) {
            Logger.debug("WakeLockUtils","lock's release()");
            wakeLock.release();
        } else {
            Logger.debug("WakeLockUtils","wakeLock not held");
        }
    }
}
