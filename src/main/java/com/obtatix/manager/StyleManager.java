package com.obtatix.manager;

import utils.FileUtils;

import helpers.GsonProvider;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.obtatix.model.Style;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * Keeps one process-wide style list, loaded lazily on first use. initialize() must run before
 * getInstance(), which otherwise throws IllegalStateException.
 */
public class StyleManager {
    private static volatile StyleManager instance;
    private final Context context;
    private List styles;

    private StyleManager(Context context) {
        this.context = context;
    }

    public static StyleManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("StyleManager must be initialized first");
        }
        return instance;
    }

    /**
     * Double-checked locking on the volatile field. Only the first call's context is used, and it
     * is stored as the application context.
     */
    public static StyleManager initialize(Context context) {
        if (instance == null) {
            synchronized (StyleManager.class) {
                if (instance == null) {
                    instance = new StyleManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * A styles.json in the external /Obtatix/ directory takes precedence over the bundled asset.
     * Read or parse errors are logged, and whatever list is held at that point is returned.
     */
    private List loadStyles() {
        List styles = new ArrayList<>();
        try {
            File file = FileUtils.getExternalFile("/Obtatix/", "styles.json", false);
            InputStream is;
            if (file.exists()) {
                Logger.info("StyleManager", "Reading styles from app directory");
                is = new FileInputStream(file);
            } else {
                // If the styles.json file does not exist in the app directory, read it from assets
                Logger.info("StyleManager", "Reading styles from assets");
                is = context.getAssets().open("styles/styles.json");
            }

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
                styles = GsonProvider.get().fromJson(jsonCover, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            is.close();
        } catch (Exception e) {
            Log.e("StyleManager", "Error loading styles", e);
        }

        Logger.info("StyleManager", "Loaded styles: " + styles.size());
        return styles;
    }

    /**
     * An empty list is never cached, so while loading yields nothing, every call re-reads and
     * re-parses the file.
     */
    public List getStyles() {
        if (styles == null || styles.isEmpty()) {
            styles = loadStyles();
        }
        return styles;
    }
}
