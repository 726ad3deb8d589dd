/*
 * Static helpers that send log lines to FirebaseCrashlytics.log and throwables to recordException.
 * A null argument is ignored rather than passed on to Crashlytics.
 */
package crashlog;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class CrashReporter {
    public static final CrashReporter INSTANCE = new CrashReporter();

    private CrashReporter() {
    }

    // Nothing to set up
    public static final void init(Context context) {
    }

    public static final void log(String message) {
        if (message != null) {
            FirebaseCrashlytics.getInstance().log(message);
        }
    }

    public static final void logException(Throwable throwable) {
        if (throwable != null) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }
}
