package crashlog;

import android.content.Context;
import android.os.Bundle;

import logging.Logger;

/**
 * App events. No analytics SDK is used: each event is written as one line, its name followed by
 * its parameters, to the app's log and to the Crashlytics log, so it shows up with the next crash
 * report.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    // The context is unused: neither log needs it. Null params log the name alone.
    public static void logEvent(Context context, String eventName, Bundle params) {
        StringBuilder sb = new StringBuilder("event:").append(eventName);
        if (params != null) {
            for (String key : params.keySet()) {
                sb.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        String line = sb.toString();
        Logger.info(TAG, line);
        CrashReporter.log(line);
    }
}
