package app.base;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * App-wide key/value settings over the default SharedPreferences, the same file the settings
 * screen (a PreferenceFragmentCompat) writes, so keys such as PREF_VIDEO_ENCODER or
 * PREF_SETTINGS_RANDOM_OPS&lt;type&gt; set there are read here. Values are stored with apply(): they
 * are visible at once to every instance in the process and reach disk in the background.
 */
public class Prefs {

    /** Key of the camera id read by the camera shaders; nothing in the app writes it yet. */
    static final String KEY_CAMERA_ID = "PREF_CAMERA_ID";

    private static volatile Prefs instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    Prefs(Context context) {
        // The application context is kept, so the singleton does not hold on to an Activity.
        appContext = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Creates the instance on the first call (BaseApp.onCreate makes that call) and returns it
     * afterwards. A new instance is made only when the application context changed (a new
     * Application in the same JVM, as between Robolectric tests).
     */
    public static Prefs getOrCreate(Context context) {
        Context app = context.getApplicationContext();
        Prefs current = instance;
        if (current == null || current.appContext != app) {
            synchronized (Prefs.class) {
                current = instance;
                if (current == null || current.appContext != app) {
                    current = new Prefs(app);
                    instance = current;
                }
            }
        }
        return current;
    }

    /** The instance, or null before getOrCreate has run. */
    public static Prefs getInstance() {
        return instance;
    }

    /** Same as {@link #getInstance()}. */
    public static Prefs peekInstance() {
        return instance;
    }

    /** Same as {@link #getInstance()}. */
    public static Prefs peek() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void setFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns a copy, because the set SharedPreferences hands out must not be modified. The
     * default is returned as given when the key is absent.
     */
    public Set<String> getStringSet(String key, Set<String> defValues) {
        Set<String> stored = prefs.getStringSet(key, null);
        return stored == null ? defValues : new HashSet<>(stored);
    }

    /** Id of the active camera: 0 selects the main shader sampler, any other id the alternate. */
    public int getCameraId() {
        return prefs.getInt(KEY_CAMERA_ID, 0);
    }
}
