/*
 * Serves the video templates from one shared list that is loaded lazily and replaced by a
 * background refresh. getTemplates and the refresh both use the lock of this instance for the
 * list. The refresh thread starts once, when init first builds the instance. It writes the new
 * list to the external file and then swaps the in-memory list. Only after that does it post the
 * listener call to the main thread.
 */
package com.welvodex.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.welvodex.api.ApiClient2;
import com.welvodex.api.dto.GetTemplatesModels;
import com.welvodex.model.Template;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.media2.FileUtils;
import app.welvodex.DownloadUtils;
import app.welvodex.GsonUtils;
import logging.Logger;

/**
 * Keeps one process-wide template list, the counterpart of StyleManager for the video server.
 * init() must run before getInstance(). A templates.json in /Welvodex/ wins over the bundled
 * asset; init() also asks the video server, and a newer list replaces the file and reaches the
 * listener.
 */
public class TemplateManager {
    /**
     * Volatile, so the double-checked creation in init hands other threads a fully built instance.
     */
    private static volatile TemplateManager instance;
    private final Context context;
    /**
     * Null until getTemplates or a refresh fills it; guarded by this.
     */
    private List<Template> templates;
    /**
     * A listener set after a refresh has posted its update never hears of that update;
     * getTemplates still returns the new list.
     */
    private TemplatesListener listener;

    public interface TemplatesListener {
        void onTemplatesUpdated(List<Template> templates);
    }

    private TemplateManager(Context context) {
        this.context = context;
    }

    public static TemplateManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TemplateManager must be initialized first");
        }
        return instance;
    }

    public static TemplateManager init(Context context) {
        if (instance == null) {
            synchronized (TemplateManager.class) {
                if (instance == null) {
                    instance = new TemplateManager(context.getApplicationContext());
                    // Starts as soon as the instance exists, so it may finish before or after the
                    // first getTemplates call.
                    new Thread(instance::refreshFromServer).start();
                }
            }
        }
        return instance;
    }

    public void setListener(TemplatesListener listener) {
        this.listener = listener;
    }

    private List<Template> loadTemplates() {
        List<Template> list = new ArrayList<>();
        try {
            File file = FileUtils.getExternalFile("/Welvodex/", "templates.json", false);
            // Read again on every call, so a file written by an earlier refresh replaces the asset
            // from then on.
            InputStream is = file.exists() ? new FileInputStream(file) : context.getAssets().open("templates/templates.json");
            try (InputStreamReader reader = new InputStreamReader(is)) {
                Type type = new TypeToken<List<Template>>() {
                }.getType();
                List<Template> read = GsonUtils.createGson().fromJson(reader, type);
                // Gson yields null for an empty input; the result is then an empty list.
                if (read != null) {
                    list = new ArrayList<>(read);
                }
            }
        } catch (Exception e) {
            // Any read or parse failure leaves the list empty, and getTemplates will load again on
            // its next call.
            Logger.error("TemplateManager", "Error loading templates: " + e.getMessage());
        }
        Logger.info("TemplateManager", "Loaded templates: " + list.size());
        return list;
    }

    /**
     * The list itself, not a copy: callers sort it in place.
     */
    public synchronized List<Template> getTemplates() {
        // An empty list counts as not loaded, so a failed load is retried on each call.
        if (templates == null || templates.isEmpty()) {
            templates = loadTemplates();
        }
        return templates;
    }

    private void refreshFromServer() {
        try {
            GetTemplatesModels.TemplatesResponse response = ApiClient2.getInstance(context).getTemplates();
            if (response == null || !response.success || response.data == null) {
                return;
            }
            // A null templates list throws here and ends in the catch below, which changes
            // nothing.
            List<Template> newTemplates = new ArrayList<>(response.data.templates);
            // Compares against the stored file or asset, not the in-memory list.
            if (!DownloadUtils.hasTemplatesChanged(loadTemplates(), newTemplates)) {
                return;
            }
            // The file is written before the swap, so a later loadTemplates reads the same list
            // the manager holds.
            File file = FileUtils.getExternalFile("/Welvodex/", "templates.json", true);
            FileUtils.writeText(file, GsonUtils.createGson().toJson(newTemplates));
            synchronized (this) {
                templates = newTemplates;
            }
            Logger.info("TemplateManager", "Templates updated from server: " + newTemplates.size());
            // Posted to the main looper so the listener runs on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onTemplatesUpdated(newTemplates);
                }
            });
        } catch (Exception e) {
            Logger.info("TemplateManager", "Templates not refreshed: " + e.getMessage());
        }
    }
}
