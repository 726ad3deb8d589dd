/*
 * Holds the style list as a lazy singleton whose list field is shared by two paths, both guarded
 * by the instance's monitor. getStyles fills the list from a saved file or the bundled asset when
 * it is empty. A background refresh started by init compares the server's list with that, saves a
 * changed list to the file, swaps it in and passes it to the listeners on the main thread. Because
 * the saved file is read first, a list fetched in one process run is what the next run loads.
 */
package com.welvodex.manager;

import app.media2.FileUtils;

import app.welvodex.DownloadUtils;
import app.welvodex.GsonUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.welvodex.api.ApiClient2;
import com.welvodex.api.dto.GetStylesModels;
import com.welvodex.model.Style;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.Logger;

/**
 * Keeps one process-wide style list, loaded lazily on first use. init() must run before
 * getInstance(), which otherwise throws IllegalStateException. init() also asks the image server
 * for its styles; a newer list replaces the file and reaches the listeners.
 */
public class StyleManager {
    /**
     * volatile is required for the double-checked locking in init, so other threads never see a
     * partly built instance.
     */
    private static volatile StyleManager instance;
    private final Context context;
    /**
     * Null until the first getStyles; reads and the refresh's swap both hold this object's
     * monitor.
     */
    private List styles;
    /**
     * Copy-on-write lets the main-thread loop iterate a snapshot while listeners are added or
     * removed from other threads.
     */
    private final List<StylesListener> listeners = new CopyOnWriteArrayList<>();

    public interface StylesListener {
        void onStylesUpdated(List<Style> styles);
    }

    private StyleManager(Context context) {
        this.context = context;
    }

    public static StyleManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("StyleManager must be initialized first");
        }
        return instance;
    }

    public static StyleManager init(Context context) {
        if (instance == null) {
            synchronized (StyleManager.class) {
                if (instance == null) {
                    // Keeps only the application context, so the singleton does not hold whatever
                    // context the caller passed in.
                    instance = new StyleManager(context.getApplicationContext());
                    // Runs inside the creation branch, so the server refresh starts once per
                    // process, on a plain thread.
                    new Thread(instance::refreshFromServer).start();
                }
            }
        }
        return instance;
    }

    /**
     * Adding a listener twice has no effect, so each one is called once per update.
     */
    public void addListener(StylesListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StylesListener listener) {
        listeners.remove(listener);
    }

    /**
     * Blocking; runs on its own thread. Failures are logged and the current list stays.
     */
    private void refreshFromServer() {
        try {
            GetStylesModels.StylesResponse response = ApiClient2.getInstance(context).getStyles();
            if (response == null || !response.success || response.data == null) {
                return;
            }
            List<Style> newStyles = response.data.styles;
            // getStyles may first load the list from disk, so the server list is compared with the
            // file or asset contents.
            if (!DownloadUtils.hasStylesChanged(getStyles(), newStyles)) {
                return;
            }
            // The file is written before the in-memory swap; if writing throws, the catch below
            // leaves the held list as it was.
            File file = FileUtils.getExternalFile("/Welvodex/", "styles.json", true);
            FileUtils.writeText(file, GsonUtils.createGson().toJson(newStyles));
            synchronized (this) {
                styles = newStyles;
            }
            Logger.info("StyleManager", "Styles updated from server: " + newStyles.size());
            // Listeners run on the main thread and receive the same list object now held by the
            // manager.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (StylesListener listener : listeners) {
                    listener.onStylesUpdated(newStyles);
                }
            });
        } catch (Exception e) {
            Logger.info("StyleManager", "Styles not refreshed: " + e.getMessage());
        }
    }

    /**
     * A styles.json in the external /Welvodex/ directory takes precedence over the bundled asset.
     * Read or parse errors are logged, and whatever list is held at that point is returned.
     */
    private List loadStyles() {
        // Starts as an empty list, which is what a failure before parsing returns.
        List styles = new ArrayList<>();
        InputStream is = null;
        try {
            File file = FileUtils.getExternalFile("/Welvodex/", "styles.json", false);
            if (file.exists()) {
                Logger.info("StyleManager", "Reading styles from app directory");
                is = new FileInputStream(file);
            } else {
                // If the styles.json file does not exist in the app directory, read it from assets
                Logger.info("StyleManager", "Reading styles from assets");
                is = context.getAssets().open("styles/styles.json");
            }

            // Dropping the line breaks is harmless for JSON, where raw newlines can only be
            // whitespace between tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder jsonStringBuilder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                jsonStringBuilder.append(line);
            }
            String jsonCover = jsonStringBuilder.toString();
            try {
                Type type = new TypeToken<List<Style>>() {
                }.getType();
                // Gson returns null for empty input, so an empty file yields an empty list rather
                // than null.
                styles = GsonUtils.createGson().fromJson(jsonCover, type);
                if (styles == null) {
                    styles = new ArrayList<>();
                }
            } catch (Exception e) {
                // A parse error leaves styles as the empty list from above.
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("StyleManager", "Error loading styles", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        // styles cannot be null here, so size() is always valid.
        Logger.info("StyleManager", "Loaded styles: " + styles.size());
        return styles;
    }

    /**
     * An empty list counts as not loaded, so every call that finds it empty reads the file or
     * asset again.
     */
    public synchronized List<Style> getStyles() {
        if (styles == null || styles.isEmpty()) {
            styles = loadStyles();
        }
        return styles;
    }
}
