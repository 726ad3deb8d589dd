package logging;

import android.util.Log;

/**
 * The app's log: every call writes one line to android.util.Log, at the level its name gives
 * (debug, info, warn, error). Calls without a tag are written under {@link #TAG}.
 */
public final class Logger {
    static final String TAG = "Logger";

    private Logger() {}

    public static void debug(String tag, String msg) { Log.d(tag, msg); }

    public static void d(String tag, String msg) { Log.d(tag, msg); }

    public static void log(String tag, String msg) { Log.d(tag, msg); }

    public static void log(String msg) { Log.d(TAG, msg); }

    public static void logTagged(String tag, String msg) { Log.d(tag, msg); }

    public static void logMessage(String msg) { Log.d(TAG, msg); }

    public static void print(String tag, String msg) { Log.d(tag, msg); }

    public static void info(String tag, String msg) { Log.i(tag, msg); }

    public static void info(String msg) { Log.i(TAG, msg); }

    public static void i(String msg) { Log.i(TAG, msg); }

    public static void warn(String tag, String msg) { Log.w(tag, msg); }

    public static void w(String tag, String msg) { Log.w(tag, msg); }

    public static void error(String tag, String msg) { Log.e(tag, msg); }

    public static void e(String tag, String msg) { Log.e(tag, msg); }
}
