/*
 * Pulls the user's tasks from the API and adds any completed ones missing locally to
 * WelvodexDatabase. syncImages and syncVideos each start a thread that, when needSync is true,
 * calls syncToonifies with type 0 or 1. That fetches the tasks through ApiClient2.getMyTasks.
 * syncTasks then compares them with the local rows of that type and calls addTaskToLocalDb for
 * each missing completed task. That method reuses or creates the Photo by its key before saving a
 * new Welvodex. Errors are logged and sent to CrashReporter, never rethrown.
 */
package app.welvodex;

import android.content.Context;

import com.welvodex.api.AiHosts;
import com.welvodex.api.ApiClient2;
import com.welvodex.api.dto.GetMyTasksModels;
import com.welvodex.db.WelvodexDatabase;
import com.welvodex.model.Welvodex;
import com.welvodex.model.Photo;

import crashlog.CrashReporter;

import logging.Logger;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public abstract class SyncUtils {
    private static void addTaskToLocalDb(GetMyTasksModels.MyTask task, int obtatixType) {
        // createdAt is read as epoch milliseconds and used for both the Photo and the Welvodex
        // timestamps.
        Date date = new Date(task.createdAt);
        String photoKey = task.photoKey;
        String photoUrl = AiHosts.filesUrl + photoKey;
        // Videos build their URL from resultPath and images from resultKey, both appended to
        // AiHosts.filesUrl.
        String resultUrl = (obtatixType == 1) ?
                AiHosts.filesUrl + task.resultPath :
                AiHosts.filesUrl + task.resultKey;
        // Tasks that share a photoKey share one Photo row; only the first of them creates it.
        Photo photo = WelvodexDatabase.getInstance().getPhotoByKey(photoKey);
        if (photo == null) {
            photo = new Photo();
            photo.setPhotoKey(photoKey);
            photo.setPhotoUrl(photoUrl);
            photo.setStatus(Photo.STATUS_SUCCESS);
            photo.setUpdatedOn(date);
            photo.setCreatedOn(date);
            photo.setType(obtatixType);

            WelvodexDatabase.getInstance().savePhoto(photo);

            // Re-reads after saving so the Welvodex links to the row as stored.
            photo = WelvodexDatabase.getInstance().getPhotoByKey(photoKey);
        }
        Welvodex obtatix = new Welvodex();
        obtatix.setTaskId(task.id);
        obtatix.setStyleId(task.styleId);
        obtatix.setTemplateId(task.templateId);
        obtatix.setStatus(Welvodex.STATUS_SUCCESS);
        obtatix.setCreatedOn(date);
        obtatix.setType(obtatixType);
        obtatix.setPhoto(photo);
        // Only the URL is stored. ImageUtils.loadObtatixBitmap downloads the file on first display
        // and fills in resultPath.
        obtatix.setResultUrl(resultUrl);

        WelvodexDatabase.getInstance().saveWelvodex(obtatix);
        Logger.debug("SyncUtils", "Added new Obtatix to local DB: " + obtatix.getId());
    }

    private static boolean existsInLocalDb(GetMyTasksModels.MyTask task, List<Welvodex> localToonifies) {
        for (Welvodex obtatix : localToonifies) {
            // Objects.equals tolerates null ids. This is a linear scan, so each task costs one
            // pass over the local list.
            if (Objects.equals(obtatix.getTaskId(), task.id)) {
                Logger.debug("SyncUtils", "Found existing obtatix in local DB: " + obtatix.getTaskId());
                return true;
            }
        }
        Logger.debug("SyncUtils", "Obtatix not found in local DB: " + task.id);
        return false;
    }

    private static void syncToonifies(Context context, int obtatixType) {
        Logger.debug("SyncUtils", "Syncing toonifies... obtatixType:" + obtatixType);
            try {
                ApiClient2 apiClient = ApiClient2.getInstance(context);
                GetMyTasksModels.MyTasksResponse response = apiClient.getMyTasks(obtatixType);
                // Each link of the response is null-checked, so a partial or failed reply only
                // logs an error.
                if (response != null && response.success && response.data != null && response.data.tasks != null) {
                    Logger.debug("SyncUtils", "Toonifies to download: " + response.data.tasks.size());
                    syncTasks(response.data.tasks, obtatixType);
                } else {
                    Logger.error("SyncUtils", "Failed to sync toonifies from API");
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.logException(e);
            }
    }

    private static void syncTasks(List<GetMyTasksModels.MyTask> tasks, int obtatixType) {
        if (tasks.isEmpty()) {
            Logger.debug("SyncUtils", "No tasks to sync");
            return;
        }

        List<Welvodex> localToonifies = WelvodexDatabase.getInstance().getCreatifies(-1, obtatixType, true);
        Logger.debug("SyncUtils", "Found " + localToonifies.size() + " toonifies in local DB, " + tasks.size() + " in API");
        // Equal counts are taken as fully synced. With 5 local rows and 5 API tasks, no task is
        // checked at all.
        if (localToonifies.size() == tasks.size()) {
            Logger.debug("SyncUtils", "All tasks already synced");
            return;
        }
        for (GetMyTasksModels.MyTask task : tasks) {
            Logger.debug("SyncUtils", "Processing task: " + task);
            // Tasks in any other status are skipped this time and can be added by a later sync
            // once completed.
            if ("completed".equals(task.status)) {
                if (existsInLocalDb(task, localToonifies)) {
                    Logger.debug("SyncUtils", "Task already exists in local DB: " + task.id);
                    continue;
                }
                Logger.debug("SyncUtils", "Adding new completed task to local DB: " + task.id);
                addTaskToLocalDb(task, obtatixType);
            }
        }
    }

    public static void syncImages(Context context, boolean needSync) {
        Thread thread = new Thread(() -> {
            Logger.debug("SyncUtils", "Starting sync images...");
            // When needSync is false the thread only writes its two log lines.
            if (needSync) syncToonifies(context, 0);
            Logger.debug("SyncUtils", "Sync completed");
        });
        thread.start();
    }

    public static void syncVideos(Context context, boolean needSync) {
        Thread thread = new Thread(() -> {
            Logger.debug("SyncUtils", "Starting sync videos...");
            if (needSync) syncToonifies(context, 1);
            Logger.debug("SyncUtils", "Sync completed");
        });
        thread.start();
    }
}
