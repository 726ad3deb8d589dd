/*
 * Keeps two credit balances, Vidyfy and Obtatix, as integers in a private SharedPreferences file,
 * reached through one lazily created shared instance. Reads return 0 when a key was never written.
 * The consume methods lower a balance only when it is positive and report whether they did. An
 * addition reads the balance and then writes the sum. Writes use apply, so the in-memory
 * preferences change at once while the disk write is queued.
 */
package app.welvodex;

import android.content.Context;
import android.content.SharedPreferences;

import logging.Logger;

public class CreditManager {
    private static final String PREFS_NAME = "ai_credits_prefs";
    private static final String KEY_VIDYFY_CREDITS = "vidyfy_credits";
    private static final String KEY_OBTATIX_CREDITS = "obtatix_credits";
    /**
     * Created on the first getInstance call and reused afterwards, so Context arguments passed to
     * later calls are ignored.
     */
    private static CreditManager instance;
    private final SharedPreferences prefs;

    private CreditManager(Context context) {
        // Uses the application context, so the singleton does not keep a reference to the Activity
        // or other short-lived context it was first given.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CreditManager getInstance(Context context) {
        if (instance == null) {
            instance = new CreditManager(context);
        }
        return instance;
    }

    public void addVidyfyCredits(int amount) {
        int current = getVidyfyCredits();
        // The amount is added without any bound check, so a negative amount lowers the balance;
        // for example, 5 plus -2 stores 3.
        int total = current + amount;
        prefs.edit().putInt(KEY_VIDYFY_CREDITS, total).apply();
        Logger.debug("CreditManager", "addVidyfyCredits: " + amount + ", new total: " + total);
    }

    /**
     * Konsumiert einen Obtatix-Credit. Gibt true zurück, wenn Credit verfügbar war und konsumiert wurde.
     */
    public boolean consumeObtatixCredit() {
        // Example: a stored balance of 3 writes 2 and returns true, while a balance of 0 writes
        // nothing and returns false.
        int obtatix = getObtatixCredits();
        if (obtatix > 0) {
            prefs.edit().putInt(KEY_OBTATIX_CREDITS, obtatix - 1).apply();
            Logger.debug("CreditManager", "consumeObtatixCredit: consumed 1, remaining: " + (obtatix - 1));
            return true;
        } else {
            Logger.debug("CreditManager", "consumeObtatixCredit: no credits available");
        }
        return false;
    }

    /**
     * Konsumiert einen Vidyfy-Credit. Gibt true zurück, wenn Credit verfügbar war und konsumiert wurde.
     */
    public boolean consumeVidyfyCredit() {
        int vidyfy = getVidyfyCredits();
        if (vidyfy > 0) {
            // Same rule as Obtatix: only a positive balance is decremented.
            prefs.edit().putInt(KEY_VIDYFY_CREDITS, vidyfy - 1).apply();
            Logger.debug("CreditManager", "consumeVidyfyCredit: consumed 1, remaining: " + (vidyfy - 1));
            return true;
        } else {
            Logger.debug("CreditManager", "consumeVidyfyCredit: no credits available");
        }
        return false;
    }

    /**
     * Gibt die aktuelle Anzahl verfügbarer Obtatix-Credits zurück.
     */
    public int getObtatixCredits() {
        int v = prefs.getInt(KEY_OBTATIX_CREDITS, 0);
        Logger.debug("CreditManager", "getObtatixCredits: " + v);
        return v;
    }

    /**
     * Gibt die aktuelle Anzahl verfügbarer Vidyfy-Credits zurück.
     */
    public int getVidyfyCredits() {
        int v = prefs.getInt(KEY_VIDYFY_CREDITS, 0);
        Logger.debug("CreditManager", "getVidyfyCredits: " + v);
        return v;
    }

    public boolean hasVidyfyCredits() {
        return getVidyfyCredits() > 0;
    }
}
