/*
 * Runs one AI image job for a stored Obtatix record as a background worker, taking the record id
 * and a retry flag from the input data. It first shows an ongoing foreground notification, then
 * loads the record and moves it through its status in order: a pending record gets a remote task
 * created, a processing record is polled until the server reports an outcome or ten minutes pass,
 * and a successful record has its result image downloaded and saved. The record's status field is
 * the state these steps share, since each step reads the value the previous one set. Any exception
 * in those steps ends in handleFailure, which marks the record failed, posts a failure
 * notification and returns a final failure.
 */
package com.obtatix.worker;

import navigation.Navigation;

import resources.Colors;

import resources.Strings;

import strings.worker.Messages;

import utils.DeviceInfo;

import utils.NotificationChannels;

import helpers.ImageUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.emoji2.text.RGM.lbngm;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obtatix.api.ApiClient;
import com.obtatix.api.dto.TaskCreateModels;
import com.obtatix.api.dto.TaskStatusModels;
import com.obtatix.db.DatabaseManager;
import com.obtatix.model.Obtatix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import logging.Logger;

import tracking.Analytics;

import tracking.CrashReporter;

public class ObtatixWorker extends Worker {

    public ObtatixWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Builds the ongoing, low-priority notification with an indeterminate progress bar, whose tap
     * opens the result screen for the given record id.
     */
    private ForegroundInfo createForegroundInfo(int obtatixId) {
        Context context = getApplicationContext();
        String title = context.getString(Strings.processing_title);

        // Create the notification channel
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same channel id and name as the result notification, so both kinds of
        // notification land in one channel.
        String channelId = NotificationChannels.instance.createChannel(notificationManager, "obtatix", "Processing Image with AI");

        Intent intent = new Intent(context, Navigation.resultActivity);
        intent.putExtra("BUNDLE_OBTATIX_ID", obtatixId);
        // CLEAR_TOP with SINGLE_TOP makes the tap reuse a result activity already at the top of
        // the task instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // PendingIntents are matched by intent and request code, not extras, so with request code
        // 0 and FLAG_UPDATE_CURRENT a later call for another record id replaces the extra in the
        // existing one; FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(
              context,
              0,
              intent,
              PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(context, channelId)
              .setSmallIcon(Colors.ic_processing)
              .setContentTitle(title)
              .setPriority(NotificationCompat.PRIORITY_LOW)
              .setContentIntent(pendingIntent)
              .setOngoing(true)
              .setProgress(0, 0, true)
              .build();

        // Use specific foreground service type if supported
        if (DeviceInfo.instance.supportsForegroundType()) {
            // Id 2001 belongs to the ongoing notification; the result notification uses 2002, so
            // it is never merged with this one.
            return new ForegroundInfo(2001,
                  notification,
                  ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            return new ForegroundInfo(2001,
                  notification);
        }
    }

    /**
     * Asks the server to start a task for the record's photo key and style. On success it stores
     * the task id, moves the record to processing and persists it, so the next status check in
     * doWork starts polling.
     */
    private void createRemoteTask(Obtatix obtatix, ApiClient httpClient, Context context) throws IOException {
        TaskCreateModels.TaskCreateResponse createResponse = httpClient.createTask(
              obtatix.getPhotoKey(),
              obtatix.getStyleId()
        );
        if (createResponse != null && createResponse.success) {
            String taskId = createResponse.data.taskId;
            Logger.info("ObtatixWorker", "Task created successfully with ID: " + taskId);
            // store the taskId
            obtatix.setTaskId(taskId);
            obtatix.setStatus(Obtatix.STATUS_PROCESSING);
            DatabaseManager.getInstance().update(obtatix);
        } else {
            // A null response falls back to the generic failure text; either way the exception
            // reaches the catch in doWork.
            String error = createResponse != null ? createResponse.error : context.getString(Strings.processing_failed);
            throw new RuntimeException(error);
        }
    }

    /**
     * Downloads the finished image from the record's result URL, saves it through ImageUtils,
     * persists the local path together with the success status set during polling, then notifies
     * and logs the success event.
     */
    private Result downloadResult(Obtatix obtatix) throws IOException {
        // full URL
        String resultUrl = obtatix.getResultUrl();
        Logger.info("ObtatixWorker", "Downloading result from: " + resultUrl);

        Bitmap bitmap;
        try (InputStream in = new URL(resultUrl).openStream()) {
            // BitmapFactory.decodeStream returns null when the bytes cannot be decoded as an
            // image.
            bitmap = BitmapFactory.decodeStream(in);
        }
        File savedFile = ImageUtils.saveBitmap(bitmap, true);
        obtatix.setResultPath(savedFile.getAbsolutePath());
        // Update obtatix result with path
        DatabaseManager.getInstance().update(obtatix);
        showResultNotification(true, getApplicationContext().getString(Strings.result_ready), obtatix.getId());
        Bundle params = new Bundle();
        Analytics.logEvent(getApplicationContext(), "Obtatix_Success", params);
        Logger.info("ObtatixWorker", "Task completed successfully for ID: " + obtatix.getId());
        return Result.success();
    }

    /**
     * Marks the record failed with the error text, persists it and shows the error in a failure
     * notification. Result.failure tells WorkManager not to retry this work.
     */
    private Result handleFailure(Obtatix obtatix, String error) {
        // Process failed, update with error message
        obtatix.setStatus(Obtatix.STATUS_FAILED);
        obtatix.setErrorMsg(error);
        DatabaseManager.getInstance().update(obtatix);
        showResultNotification(false, error, obtatix.getId());
        Bundle params = new Bundle();
        Analytics.logEvent(getApplicationContext(), "Obtatix_Failure", params);
        Logger.info("ObtatixWorker", "Task failed for ID: " + obtatix.getId() + ", error: " + error);
        return Result.failure();
    }

    /**
     * Polls until the task ends. It returns normally only for "completed", after setting the
     * result URL and success status in memory. It throws for "failed" and for the timeout.
     */
    private void pollTaskStatus(@NonNull Context context, ApiClient httpClient, Obtatix obtatix) {
        long startTime = System.currentTimeMillis();
        int attemptCount = 0;
        long elapsedTime;
        while (true) {
            elapsedTime = System.currentTimeMillis() - startTime;
            // The limit is checked before each wait, so one last wait and request can begin just
            // under ten minutes, letting the loop run somewhat past 600 seconds.
            if (elapsedTime > 600_000) {
                break;
            }
            // Determine wait time based on attempt count
            long waitTime = attemptCount <= 2 ? 30000L : 10000L;
            // The wait comes before each request: attempts 1 to 3 each wait 30 s and later
            // attempts wait 10 s, so the fourth request is sent about 100 s after polling starts.
            try {
                Logger.info("ObtatixWorker", "Waiting " + (waitTime / 1000) + " seconds before next poll");
                Thread.sleep(waitTime);
            } catch (InterruptedException ie) {
                Logger.info("ObtatixWorker", "Polling interrupted");
                ie.printStackTrace();
            }
            // The count also grows when the request then fails, so errors move the loop onto the
            // shorter interval.
            attemptCount++;
            Logger.info("ObtatixWorker", "Polling for task: " + obtatix.getTaskId() + " (attempt " + attemptCount + ")");
            TaskStatusModels.TaskStatusResponse statusResponse;
            try {
                statusResponse = httpClient.getTaskStatus(obtatix.getTaskId());
            } catch (IOException e) {
                e.printStackTrace();
                CrashReporter.log("Polling failed for obtatix ID: " + obtatix.getTaskId() + " - " + e.getMessage());
                Logger.info("ObtatixWorker", "IOException during polling, will retry: " + e.getMessage());
                // A network error skips the status check; only the ten-minute limit stops repeated
                // failures.
                continue;
            }
            if (statusResponse != null && statusResponse.success) {
                String status = statusResponse.data.status;
                Logger.info("ObtatixWorker", "Task status: " + status);
                if ("completed".equals(status)) {
                    Logger.info("ObtatixWorker", "Task completed successfully");
                    // Build the result URL from the returned result key
                    obtatix.setResultUrl("https://cdn.example/" + statusResponse.data.resultKey);
                    // Only the in-memory record changes here; the database update in
                    // downloadResult stores this status.
                    obtatix.setStatus(Obtatix.STATUS_SUCCESS);
                    return;
                } else if ("failed".equals(status)) {
                    Logger.error("ObtatixWorker", "Task failed: " + statusResponse.data.errorMessage);
                    // The server's error message becomes the exception text, which doWork formats
                    // into the stored error.
                    throw new RuntimeException(statusResponse.data.errorMessage);
                } else {
                    // Any status other than "completed" or "failed" keeps the loop waiting.
                    Logger.info("ObtatixWorker", "Task is still processing, status: " + status);
                }
            } else {
                Logger.info("ObtatixWorker", lbngm.ViDOzMynlcNm);
            }
        }
        // raise the exception on timeout
        Logger.error("ObtatixWorker", "Polling timeout after " + (elapsedTime / 1000) + " seconds");
        // The timeout exception also goes through doWork's catch and handleFailure.
        String error = context.getString(Strings.processing_timeout);
        throw new RuntimeException(error);
    }

    /**
     * Display a notification with the final processing result
     */
    private void showResultNotification(boolean success, String message, int obtatixId) {
        // Success and failure differ only in title and icon; the message becomes the body text.
        Context context = getApplicationContext();
        String titleKey = success ? context.getString(Strings.success_title) : context.getString(Strings.failure_title);
        int icon = success ? Colors.ic_success : Colors.ic_failure;

        // Create the notification channel
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = NotificationChannels.instance.createChannel(notificationManager, "obtatix", "Processing Image with AI");

        Intent intent = new Intent(context, Navigation.resultActivity);
        intent.putExtra("BUNDLE_OBTATIX_ID", obtatixId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(
              context,
              0,
              intent,
              PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        Notification notification = new NotificationCompat.Builder(context, channelId)
              .setSmallIcon(icon)
              .setContentTitle(titleKey)
              .setContentText(message)
              .setPriority(NotificationCompat.PRIORITY_HIGH)
              .setContentIntent(pendingIntent)
              .setAutoCancel(true)
              .build();

        // The fixed id 2002 makes each new result replace the previous result notification;
        // auto-cancel removes it once tapped.
        notificationManager.notify(2002, notification);
    }

    @NonNull
    @Override
    public Result doWork() {
        // -1 marks a missing id; a record stored with id -1 would be treated the same way.
        int obtatixId = getInputData().getInt("obtatix_id", -1);
        boolean isRetry = getInputData().getBoolean("is_retry", false);
        Logger.info("ObtatixWorker", "doWork called with obtatixId: " + obtatixId + ", isRetry: " + isRetry);
        if (obtatixId == -1) {
            Logger.error("ObtatixWorker", Messages.MISSING_OBTATIX_ID);
            return Result.failure();
        }
        ForegroundInfo foregroundInfo = createForegroundInfo(obtatixId);
        // Foreground mode starts before the database lookup, so the notification shows even if the
        // record is then not found.
        setForegroundAsync(foregroundInfo);
        // Fetch obtatix directly from database
        Obtatix obtatix = DatabaseManager.getInstance().findById(obtatixId);
        if (obtatix == null) {
            Logger.error("ObtatixWorker", "Obtatix not found with ID: " + obtatixId);
            return Result.failure();
        }
        Context context = getApplicationContext();
        // A retry resets the record to pending, so the chain below creates a fresh remote task
        // instead of reusing the old one.
        if (isRetry) {
            obtatix.setStatus(Obtatix.STATUS_PENDING);
            DatabaseManager.getInstance().update(obtatix);
        }
        try {
            ApiClient httpClient = ApiClient.create(getApplicationContext());
            Logger.info("ObtatixWorker", "Creating new task for obtatix ID: " + obtatixId);
            // Each check reads the status the previous step may have just set: a pending record
            // goes create, poll, download in one run, a processing record resumes at polling, and
            // a record already successful goes straight to download.
            if (obtatix.getStatus() == Obtatix.STATUS_PENDING) {
                createRemoteTask(obtatix, httpClient, context);
            }
            if (obtatix.getStatus() == Obtatix.STATUS_PROCESSING) {
                pollTaskStatus(context, httpClient, obtatix);
            }
            if (obtatix.getStatus() == Obtatix.STATUS_SUCCESS) {
                return downloadResult(obtatix);
            } else {
                // Any other status, such as failed without the retry flag, ends as a generic
                // failure through the catch below.
                throw new RuntimeException(context.getString(Strings.processing_failed));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.recordException(e);
            // The exception message is formatted into the localized error string, which is then
            // stored on the record and shown in the notification.
            String error = context.getString(Strings.processing_error, e.getMessage());
            return handleFailure(obtatix, error);
        }
    }

    @NonNull
    @Override
    public ForegroundInfo getForegroundInfo() {
        // Without a obtatix_id in the input, this passes -1 as the notification's target id.
        int obtatixId = getInputData().getInt("obtatix_id", -1);
        // Builds the same ongoing notification that doWork uses, for when WorkManager asks for it
        // directly.
        return createForegroundInfo(obtatixId);
    }
}
