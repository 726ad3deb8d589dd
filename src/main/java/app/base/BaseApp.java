package app.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Application base: holds the application context for code without one, creates {@link Prefs}
 * before any subclass code runs, and answers screen-size and memory questions.
 */
public class BaseApp extends Application {

    /** Memory class (MB) from which a device counts as high-memory. */
    static final int HIGH_MEMORY_CLASS_MB = 256;
    /** Memory class (MB) below which a device counts as low-memory. */
    static final int LOW_MEMORY_CLASS_MB = 128;

    /**
     * The application context, set in onCreate; null before. Public for Kotlin callers, which
     * read it as BaseApp.appContext.
     */
    public static volatile Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Subclasses read Prefs right after super.onCreate(), so it is created here.
        Prefs.getOrCreate(this);
    }

    /** The application context, or null before onCreate. */
    public static Context getAppContext() {
        return appContext;
    }

    /** Same as {@link #getAppContext()}. */
    public static Context getAppContext2() {
        return appContext;
    }

    /** Screen width in pixels. A null context falls back to the application context. */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** Screen height in pixels. A null context falls back to the application context. */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Per-app heap limit in megabytes, as ActivityManager.getMemoryClass() reports it. */
    public static int getMemoryClass(Context context) {
        return activityManager(context).getMemoryClass();
    }

    /** True when the memory class is at least {@link #HIGH_MEMORY_CLASS_MB}. */
    public static boolean isHighMemory(Context context) {
        return getMemoryClass(context) >= HIGH_MEMORY_CLASS_MB;
    }

    /** True when the memory class is below {@link #LOW_MEMORY_CLASS_MB}. */
    public static boolean isLowMemoryClass(Context context) {
        return getMemoryClass(context) < LOW_MEMORY_CLASS_MB;
    }

    /** True while the system reports low available memory. */
    public static boolean isLowMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager(context).getMemoryInfo(info);
        return info.lowMemory;
    }

    private static DisplayMetrics metrics(Context context) {
        return orApp(context).getResources().getDisplayMetrics();
    }

    private static ActivityManager activityManager(Context context) {
        return (ActivityManager) orApp(context).getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static Context orApp(Context context) {
        return context != null ? context : appContext;
    }
}
