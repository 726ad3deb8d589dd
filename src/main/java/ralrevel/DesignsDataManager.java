package ralrevel;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.aldalio.designs.api.DesignsApiClient;
import com.aldalio.designs.api.dto.DesignsResponse;
import com.aldalio.designs.model.DesignsData;

import app.media2.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.List;

import app.design.group.DesignGroupUtils;

import logging.Logger;

import crashlog.CrashReporter;

/**
 * Manages designs data with API sync and local file caching.
 * Uses singleton pattern for app-wide access.
 *
 * Sync behavior:
 * - If the API sync fails, uses local file
 * - If local file doesn't exist, tries bundled file
 */
public class DesignsDataManager {

    public interface DesignsSyncListener {
        void onDesignsLoaded(List categories, List designs);
        void onSyncFailed(String error);
    }

    private final Context appContext;
    private final Gson gson;

    /**
     * Held weakly, so once no caller keeps the manager, the next getInstance builds a fresh one.
     */
    private static WeakReference<DesignsDataManager> instance = new WeakReference<>(null);

    public static DesignsDataManager getInstance(Context context) {
        DesignsDataManager result = instance.get();
        if(result == null) {
            result = new DesignsDataManager(context);
            instance = new WeakReference<>(result);
        }
        return result;
    }

    private DesignsDataManager(Context context) {
        // Keeps the application context, so a manager made from an activity does not hold that
        // activity.
        this.appContext = context.getApplicationContext();
        this.gson = new Gson();
    }

    /**
     * Fetch designs from the API. Called by the sync task on a background thread.
     * Throws on failure so the sync falls back to local data.
     */
    private DesignsData fetchFromApi() throws Exception {
        Logger.debug(TAG, "Fetching designs from API");
        DesignsApiClient api = DesignsApiClient.getInstance(appContext);
        DesignsResponse response = api.fetchDesigns();
        // An unsuccessful response and a missing payload both throw, which makes the sync task
        // fall back to the local data.
        if (response.success && response.data != null) {
            return response.data;
        }
        throw new Exception("API response unsuccessful");
    }

    private static final String TAG = "DesignsDataManager";

    /**
     * Load designs from local file: primary file first, bundled asset as fallback.
     * Called by the sync task on a background thread.
     */
    private DesignsData loadLocalDesigns() {
        try {
            File file = getLocalFile();
            Logger.debug(TAG, "Loading local file: " + file.getAbsolutePath());
            // A missing file skips straight to the bundled asset below.
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                StringBuilder json = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) json.append(line);
                reader.close();
                fis.close();

                // An empty file or missing lists make the next line throw. The catch reports it
                // and then falls back to the bundled asset.
                DesignsData data = gson.fromJson(json.toString(), DesignsData.class);
                Logger.debug(TAG, "Loaded local file categories:" + data.categories.size() + " designs:" + data.designs.size());
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }

        // Fall back to bundled asset when file doesn't exist or fails to load
        return loadFromAssets();
    }

    /**
     * Save data to primary file, unless it has no categories or no designs.
     * Called by the sync task on a background thread.
     */
    private void saveToLocalFile(DesignsData data) {
        try {
            Logger.debug(TAG, "Saving designs to local file categories:" + data.categories.size() + " designs:" + data.designs.size());
            // Empty categories or designs never overwrite the cache, so the last usable file
            // survives a bad response.
            if (data.categories.isEmpty() || data.designs.isEmpty()) {
                return;
            }
            File file = getLocalFile();
            // FileWriter cannot create missing directories, so they are made first.
            file.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(gson.toJson(data));
            }
            Logger.debug(TAG, "Data saved to local file");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    /**
     * Sync designs from API. Shows local data immediately if available,
     * then fetches fresh data from API in background.
     *
     * Order of operations:
     * 1. Immediately show local data through the progress listener (if exists)
     * 2. Try API in background
     * 3. If API succeeds: save to local file when there was no local data or the designs changed,
     *    then deliver the fresh data to the result listener
     * 4. If API fails: deliver the local data, or the error if there is none
     */
    public void syncDesigns(DesignsSyncListener progressListener, DesignsSyncListener resultListener) {
        // Both listeners are called on the main thread. The progress listener may fire before the
        // result listener with different data.
        new SyncDesignsTask(this, progressListener, resultListener).execute();
    }

    private static class SyncDesignsTask extends AsyncTask<Void, DesignsData, DesignsData> {
        /**
         * Weak, so a pending task does not keep the manager alive. If it is collected, the sync
         * ends in onSyncFailed with the default message.
         */
        private final WeakReference<DesignsDataManager> managerRef;
        private final DesignsSyncListener progressListener;
        private final DesignsSyncListener resultListener;
        private String errorMessage;

        SyncDesignsTask(DesignsDataManager manager, DesignsSyncListener progressListener, DesignsSyncListener resultListener) {
            this.managerRef = new WeakReference<>(manager);
            this.progressListener = progressListener;
            this.resultListener = resultListener;
        }

        protected DesignsData syncInBackground(Void... params) {
            DesignsDataManager manager = managerRef.get();
            if (manager == null) return null;

            DesignsData localData = loadLocalDesignsFor(manager);
            if (localData != null) {
                // Cached or bundled data reaches the UI before the network call, which may take
                // long or fail.
                publishProgress(localData);
            }

            try {
                DesignsData freshData = fetchDesigns(manager);
                // Saving is skipped only when local data exists and nothing newer arrived. With no
                // local data the fresh copy is always saved. Either way the fresh copy is
                // returned.
                if (localData != null && !DesignGroupUtils.hasNewerDesigns(localData.designs, freshData.designs)) {
                    return freshData;
                }
                saveLocalDesigns(manager, freshData);
                return freshData;
            } catch (Exception e) {
                Logger.debug(TAG, "API fetch failed, using local data: " + e.getMessage());
                errorMessage = e.getMessage();
                // May be null when neither the file nor the asset loaded; deliverResult then
                // reports the error instead.
                return localData;
            }
        }

        protected void deliverResult(DesignsData result) {
            // With no result listener, the outcome is dropped, including failures.
            if (resultListener == null) return;
            if (result != null) {
                resultListener.onDesignsLoaded(result.categories, result.designs);
            } else {
                // The exception message can be null, hence the default text.
                resultListener.onSyncFailed(errorMessage != null ? errorMessage : "Failed to sync designs");
            }
        }

        protected void deliverProgress(DesignsData... values) {
            // Progress is only ever published with non-null data; this guard covers other callers.
            if (values.length == 0 || values[0] == null) return;
            if (progressListener != null) {
                progressListener.onDesignsLoaded(values[0].categories, values[0].designs);
            }
        }

        // =================================================================================================================
        // ================================================== Abstraction ==================================================
        // =================================================================================================================

        static DesignsData loadLocalDesignsFor(DesignsDataManager manager) {
            return manager.loadLocalDesigns();
        }

        static DesignsData fetchDesigns(DesignsDataManager manager) throws Exception {
            return manager.fetchFromApi();
        }

        static void saveLocalDesigns(DesignsDataManager manager, DesignsData freshData) {
            manager.saveToLocalFile(freshData);
        }

        // =================================================================================================================
        // ================================================== Standard Usage ===============================================
        // =================================================================================================================

        @Override
        protected DesignsData doInBackground(Void... params) {
            return syncInBackground(params);
        }

        @Override
        protected void onProgressUpdate(DesignsData... values) {
            deliverProgress(values);
        }

        @Override
        protected void onPostExecute(DesignsData result) {
            deliverResult(result);
        }
    }

    private File getLocalFile() {
        return FileUtils.getExternalFile("/Designs/", "designs.json", false);
    }

    private DesignsData loadFromAssets() {
        try {
            Logger.debug(TAG, "Loading designs from assets");
            InputStream is = appContext.getAssets().open("designs/designs.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            reader.close();
            is.close();

            // The asset is wrapped in a response envelope, unlike the local file, which holds bare
            // DesignsData.
            DesignsResponse response = gson.fromJson(json.toString(), DesignsResponse.class);

            if (response.success && response.data != null) {
                return response.data;
            }
        } catch (Exception e) {
            // Not passed to CrashReporter. A null result means no progress is shown and failure
            // depends on the API.
            e.printStackTrace();
        }
        return null;
    }
}
