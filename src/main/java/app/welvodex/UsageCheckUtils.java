/*
 * Decides whether a generation may start. Premium users always may. Others are blocked while the
 * most recent type-0 items reach a count limit within a time window, currently 1 per 24 hours.
 */
package app.welvodex;

import android.content.Context;

import com.welvodex.db.WelvodexDatabase;
import com.welvodex.model.Welvodex;

import logging.Logger;

import java.util.List;

import premium.PremiumManager;

public abstract class UsageCheckUtils {

    public static boolean isGenerationAllowed(Context context) {
        if (PremiumManager.isPremium()) {
            return true;
        }

        // Check daily limit
        if (isLimitReached(1, 24)) {
            return false;
        }

        return true;
    }

    private static boolean isLimitReached(int max, int diffHour) {
        List<Welvodex> obtatix = WelvodexDatabase.getInstance().getCreatifies(max, 0, false);
        Logger.debug("UsageCheckUtils", "generateImage: obtatix.size: " + obtatix.size() + " max:" + max);
        // With fewer than max stored items, the limit can never be reached.
        if (obtatix.size() >= max) {
            // With max 1 and diffHour 24, the first item returned decides. If it was created 5
            // hours ago, diff is 18,000,000 ms, below 86,400,000 ms, so the limit is reached.
            long createdOnMilli = obtatix.get(max - 1).getCreatedOn().getTime();
            long nowMilli = System.currentTimeMillis();
            Logger.debug("UsageCheckUtils", "createdOnMilli: " + createdOnMilli + " nowMilli: " + nowMilli);
            long diff = nowMilli - createdOnMilli;
            Logger.debug("UsageCheckUtils", "diff: " + diff);
            // Casting to long before multiplying keeps large hour counts from overflowing int.
            if (diff < (long) diffHour * 60 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }
}
