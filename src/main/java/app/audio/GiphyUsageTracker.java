package app.audio;

import app.base.Prefs;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Utility class for tracking daily Giphy usage counts.
 * Keeps track of how many times Giphy was used today.
 */
public abstract class GiphyUsageTracker {

    // Date formatter for consistent date comparison
    private static final SimpleDateFormat dateFormat = 
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Increments the daily Giphy usage count.
     * Resets the counter if the date has changed.
     */
    public static void incrementGiphyCount() {
        // The count is per calendar day in the default time zone. The first call of a new day
        // stores the date, and the count restarts at 1.
        String lastDate = Prefs.peekInstance().getString("PREF_LAST_GIPHY_DATE", "");
        String currentDate = dateFormat.format(System.currentTimeMillis());

        int currentCount = Prefs.peekInstance().getInt("PREF_CUR_DAY_GIPHY_COUNT", 0);
        if (!currentDate.equals(lastDate)) {
            // Date has changed, reset counter
            Prefs.peekInstance().setString("PREF_LAST_GIPHY_DATE", currentDate);
            currentCount = 0;
        }

        // Increment the count
        Prefs.peekInstance().setInt("PREF_CUR_DAY_GIPHY_COUNT", currentCount + 1);
    }

}
