/*
 * Runs a video-generation job in a service on a worker thread started by ACTION_START. The job
 * loads an EditProject from the intent, prepares the output Uri and size, then calls the subclass
 * hooks runEncoding and finishEncoding, with releaseResources always called afterwards. Status and
 * progress go to an optional client Messenger and to a throttled progress notification. The
 * finally block publishes and validates the output, deletes it on failure, posts a result
 * notification, logs an analytics event and stops the service. Cancellation sets a volatile flag
 * and shuts down the executor that subclasses can use.
 */
package app.video.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

import app.audio.VideoUtils;
import app.audio.WakeLockUtils;

import app.base.ClassRegistry;

import logging.Logger;

import app.media2.FileUtils;
import app.media2.FormatUtils;
import app.media2.MediaStoreUtils;
import app.media2.NotificationChannels;
import app.media2.PermissionHelper;
import app.media2.SystemInfo;

import app.media3.AudioTrackInfo;
import app.media3.VideoTrackInfo;

import app.ui2.StringIds2;
import app.ui2.StyleIds;

import crashlog.Analytics;
import crashlog.CrashReporter;

import model.EditProject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

/**
 * Subclasses supply only the encoding through three hooks; this class owns the worker thread,
 * status, notifications and client messaging.
 */
public abstract class BaseVideoService extends Service {

    /**
     * 0 idle, 1 started, 2 processing, 4 cancelled, 5 done, negative values are errors
     */
    protected int status;

    /**
     * Collects diagnostic text such as permissions, free space, paths and sizes, which logError
     * sends to the crash reporter.
     */
    protected StringBuilder logBuilder;

    /**
     * the thread running the job
     */
    protected Thread workerThread;
    /**
     * A new executor is created for each ACTION_START. It is volatile because it is written while
     * handling onStartCommand but shut down from the worker thread and from cancelProcess.
     */
    protected volatile ExecutorService executor;
    protected EditProject params;

    /**
     * the output video width
     */
    protected int videoWidth;
    /**
     * the output video height
     */
    protected int videoHeight;
    /**
     * True when the project is locked and the output path comes from params.note. Such jobs get no
     * foreground notification, client messages or result notification, and their output skips
     * broadCast.
     */
    protected boolean isOutputPreset;
    protected Uri outputUri;
    protected AudioTrackInfo audioModel;
    protected int tempCount;
    /**
     * Sent as msg.obj: an error text on failure, or the published Uri string on success.
     */
    protected String resultMessage;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * to get progress or result message from this service
     */
    private Messenger clientMessenger;
    /**
     * Holds the last value passed to setProgress and is reported as msg.arg1 and as a percentage
     * out of 100.
     */
    private int progress;
    /**
     * Time of the last progress notification, used to post at most one update per 500 ms.
     */
    private long lastNotifyTime;
    /**
     * Set by cancelProcess and cleared by ACTION_START, so an exception caused by cancelling ends
     * as status 4 rather than an error.
     */
    private volatile boolean cancelled;

    /**
     * Does nothing when outputUri is null. Otherwise, tapping the notification opens
     * ClassRegistry.videoGeneratorClass with the service class, output Uri, a from-notification
     * flag and the given status as extras.
     */
    private void setNotificationContent(Uri outputUri, int status) {
        if (outputUri != null) {
            Intent displayIntent = new Intent();
            displayIntent.setClass(this, ClassRegistry.videoGeneratorClass);
            displayIntent.putExtra("INTENT_SERVICE_CLASS_NAME", getClass().getName());
            displayIntent.putExtra("INTENT_OUT_PATH", outputUri.toString());
            displayIntent.putExtra("INTENT_FROM_NOTI", true);
            displayIntent.putExtra("INTENT_SERVICE_STATUS", status);
            displayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With request code 0 and FLAG_UPDATE_CURRENT, later calls replace the extras, so the
            // notification carries the latest status. Android 12 and later require a mutability
            // flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    displayIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentText(getString(StringIds2.notificationText))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(StyleIds.LAUNCHER_ICON);
        }
    }

    private void logFinishEvent(int finalStatus, VideoTrackInfo info) {
        // For example, status 5 gives "Generated_5" and status -3 gives "Generated_error_3".
        String eventName = finalStatus < 0 ? "Generated_error_" + -finalStatus : "Generated_" + finalStatus;
        Bundle bundle = new Bundle();
        if (info != null) {
            bundle.putString("Video", info.toString());
        }
        Analytics.logEvent(this, eventName, bundle);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; clients interact only through start intents and a Messenger sent
        // with ACTION_CONNECT.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logBuilder = new StringBuilder();
        logBuilder.append("BaseService").append(":");
        // Permission states and free storage go only into logBuilder, to give context if the job
        // later fails.
        boolean isSDK33PermissionsGranted = PermissionHelper.hasAllPermissions(this);

        boolean hasPartialMediaPermissions = PermissionHelper.hasPartialMediaPermissions(this);
        String freeSpace = FormatUtils.formatFileSize(FileUtils.getAvailableStorage());
        logBuilder.append(" isVideoEditorPermissionsGranted:").append(isSDK33PermissionsGranted);
        logBuilder.append(" hasPartialMediaPermissions:").append(hasPartialMediaPermissions);
        logBuilder.append(" freeSpace:").append(freeSpace);
        CrashReporter.log("OnCreate()");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created before the builder uses its id. setOnlyAlertOnce stops repeated
        // progress updates from alerting again.
        String channelId = NotificationChannels.INSTANCE.createChannel(notificationManager, "service", "Generating Video");
        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setChannelId(channelId);
        notificationBuilder.setOnlyAlertOnce(true);
        status = 0;
    }

    @Override
    public void onDestroy() {
        Logger.debug("BaseService", "onDestroy().");
        logBuilder.append(" onDestroy().");
        CrashReporter.log("onDestroy()");
        // Removes any foreground notification and drops the client, so no later update is sent to
        // it.
        stopForeground(true);
        clientMessenger = null;
        super.onDestroy();
    }

    /**
     * if the system kills and recreates the service, the onStartCommand() callback
     * receives a null intent
     */
    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        Logger.debug("BaseService", " onStartCommand()");
        String action;
        // A null intent or missing action is ignored. START_NOT_STICKY stops the system from
        // restarting the service after it kills it.
        if (startIntent != null && startIntent.getAction() != null) {
            action = startIntent.getAction();
            Logger.debug("BaseService", "  Action:" + action);
            CrashReporter.log(" action:" + action);
            switch (action) {
                case "ACTION_START":
                    // Each start clears the cancel flag and gets a fresh executor. The job runs on
                    // its own thread, so onStartCommand returns at once.
                    cancelled = false;
                    executor = Executors.newCachedThreadPool();
                    workerThread = new Thread(() -> runInBackground(startIntent));
                    workerThread.start();
                    break;
                case "ACTION_CONNECT":
                    // Sending the status immediately lets a newly connected client see the current
                    // state without waiting for the next change.
                    clientMessenger = (Messenger) startIntent.getExtras().get("INTENT_MESSENGER");
                    sendStatusUpdate();
                    break;
                case "ACTION_CANCEL":
                    cancelProcess();
                    break;
                case "ACTION_DISCONNECT":
                    clientMessenger = null;
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onTimeout(int startId) {
        // The system calls this when a time-limited foreground service runs too long; the job is
        // cancelled and the timeout is reported as an exception.
        Logger.debug("BaseService", "onTimeout() startId:" + startId);
        CrashReporter.logException(new RuntimeException("onTimeout() startId:" + startId));
        cancelProcess();
    }

    private void runInBackground(Intent startIntent) {
        actionProcess(startIntent);
    }

    protected void actionProcess(Intent pStartIntent) {
        // Status 1 is set before any setup, including wake lock and parameters.
        status = 1;
        long start = 0;
        sendStatusUpdate();
        PowerManager.WakeLock wakeLock = null;
        try {
            // The wake lock keeps the CPU awake during encoding and is released near the end of
            // the finally block.
            wakeLock = WakeLockUtils.acquireWakeLock(this);
            start = System.currentTimeMillis();
            initParams(pStartIntent);
            runEncoding();
            // Status becomes 2 only after runEncoding returns. Progress sent during runEncoding
            // therefore reaches the client with status 1 and does not update the notification.
            status = 2;
            finishEncoding();
            status = 5;
            executor.shutdownNow();
            long processTime = System.currentTimeMillis() - start;
            Logger.debug("BaseService", "Process done. curStatus:" + status + " cost:" + FormatUtils.formatTimeWithOptions((int) processTime, false, false));
        } catch (InterruptedException e) {
            e.printStackTrace();
            status = 4;
        } catch (Throwable e) {
            e.printStackTrace();
            executor.shutdownNow();
            Logger.debug("BaseService", "isTaskCancelled:" + cancelled);
            // When the flag is set, any failure counts as a cancel, since shutting down the
            // executor can make pending work throw.
            if (cancelled) {
                status = 4;
            } else {
                // A -4 already set keeps a fixed out-of-space message; every other error becomes
                // -1 with the exception's message.
                if (status == -4) {
                    resultMessage = "Error to process, there is not enough space on your device.";
                } else {
                    status = -1;
                    resultMessage = e.getMessage();
                }
                logError(e);
            }
        } finally {
            Logger.debug("BaseService", "actionProcess finally. curStatus:" + status);
            // releaseResources runs for every outcome, before the output is published or checked.
            releaseResources();
            // Only a successful, non-preset output is published through broadCast, which may
            // return a different Uri. An exception there turns success into -3.
            if (status == 5 && !isOutputPreset) {
                try {
                    outputUri = FileUtils.broadCast(outputUri, logBuilder);
                    resultMessage = outputUri.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    status = -3;
                    resultMessage = "Error to save your video file: " + e.getMessage();
                }
            }
            VideoTrackInfo info = null;
            // Even a published file is marked failed (-2) if its parsed track info is not valid.
            if (status == 5) {
                info = VideoUtils.parseVideoInfo(this, outputUri, logBuilder);
                if (!VideoUtils.isValidVideoInfo(info)) {
                    logError(new RuntimeException("Output video not valid."));
                    status = -2;
                    resultMessage = "Error to parse the video file, please send this to us :)";
                }
            }
            // The foreground notification must be removed first. The result notification reuses id
            // 123, so a later stopForeground(true) would remove it.
            stopForeground(true);
            showResultNotification(outputUri);
            sendStatusUpdate();
            // Any final status other than 5, including a cancel, deletes the output entry if a Uri
            // was assigned.
            if (status != 5) {
                Logger.debug("BaseService", "Error/Cancel to process, file to be deleted.");
                if (outputUri != null) {
                    MediaStoreUtils.deleteMedia(outputUri);
                }
            }

            logFinishEvent(status, info);
            WakeLockUtils.releaseWakeLock(wakeLock);
            if (executor != null) {
                executor.shutdownNow();
            }
            // Called without a start id, stopSelf stops the service regardless of any later start
            // requests.
            stopSelf();
        }
    }

    /**
     * Main encoding hook. It runs with status 1 and can report progress through setProgress and
     * submit work to executor.
     */
    protected abstract void runEncoding() throws InterruptedException, TimeoutException;

    /**
     * Runs with status 2, so setProgress calls made here also update the notification.
     */
    protected abstract void finishEncoding() throws IOException, InterruptedException, TimeoutException;

    /**
     * Called from the finally block for every outcome, including failures in initParams before
     * encoding starts, so it must cope with a partly initialised state.
     */
    protected abstract void releaseResources();

    protected void cancelProcess() {
        // The flag is set before the shutdown, so the worker already sees it when its interrupted
        // work throws. This runs from ACTION_CANCEL or onTimeout.
        cancelled = true;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    protected void initParams(Intent pStartIntent) throws Exception {
        Logger.debug("BaseService", "initParams()");
        // If the extra is missing, params is null and the next line throws; actionProcess then
        // reports error -1.
        params = pStartIntent.getParcelableExtra("INTENT_PARAMS");
        isOutputPreset = params.locked;
        if (isOutputPreset) {
            // A locked project writes to the file path in params.note and never enters the
            // foreground.
            outputUri = Uri.fromFile(new File(params.note));
        } else {
            outputUri = FileUtils.getVideoFileUri("output_video_service");
            // Non-preset jobs enter the foreground only once the output Uri is known, so the
            // notification can point to it.
            startForegroundNotification(outputUri);
        }
        Logger.debug("BaseService", "pOutputUi:" + outputUri.toString());
        logBuilder.append(" pOutputPath:").append(outputUri);

        // A false result from deleteFile counts as an unwritable output and aborts the job before
        // any encoding.
        boolean validFile = FileUtils.deleteFile(outputUri, logBuilder);
        logBuilder.append(" validFile:").append(validFile);
        if (!validFile) {
            throw new Exception("Output folder cannot write.");
        }

        audioModel = params.background;
        logBuilder.append(" audioModel:").append(audioModel);
        Logger.debug("BaseService", "audioModel:" + audioModel);
        videoWidth = params.width;
        videoHeight = params.height;

        // round the width down to a multiple of 4
        videoWidth = (videoWidth / 4) * 4;
        Logger.debug("BaseService", "pVideoWidth:" + videoWidth + " pVideoHeight:" + videoHeight);
        logBuilder.append(" pVideoWidth:").append(videoWidth);
        logBuilder.append(" pVideoHeight:").append(videoHeight);
        FileUtils.allocateStorageSpace(getApplicationContext(), logBuilder, outputUri);
    }

    /**
     * setup foreground notification
     */
    private void startForegroundNotification(Uri uri) {
        // While the job runs, the content intent carries status 2; showResultNotification later
        // replaces it with the final status.
        setNotificationContent(uri, 2);
        notificationBuilder
                .setSound(null)
                .setOngoing(true)
                .setContentTitle("Video Processing");
        // Android 15 and later use the media-processing foreground type, Android 14 uses data
        // sync, and earlier versions pass no type.
        if (SystemInfo.INSTANCE.isAndroid15OrLater()) {
            startForeground(123, notificationBuilder.build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROCESSING);
        } else if (SystemInfo.INSTANCE.isAndroid14OrLater()) {
            startForeground(123, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(123, notificationBuilder.build());
        }
    }

    protected void logError(Throwable e) {
        // The whole accumulated logBuilder text, with this message appended, is logged before the
        // exception itself.
        logBuilder.append(" Message:").append(e.getMessage());
        CrashReporter.log(logBuilder.toString());
        CrashReporter.logException(e);
    }

    private void sendStatusUpdate() {
        // Preset jobs only log here. Otherwise a connected client gets status, progress and
        // resultMessage, and while status is 2 the notification shows the percentage.
        if (isOutputPreset) {
            Logger.debug("BaseService", "status:" + status + " progress:" + progress);
            return;
        }
        if (status != 2) {
            Logger.debug("BaseService", "sendProcessStatus() curStatus:" + status + " mProgress:" + progress);
        }
        if (clientMessenger != null) {
            Message msg = Message.obtain(null, 123);
            // status
            msg.what = status;
            // progress
            msg.arg1 = progress;
            // resultMsg
            msg.obj = resultMessage;
            try {
                // A failed send only prints the RemoteException; the job continues.
                clientMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (status == 2) {
            // throttle the notification update event between 500ms
            long curTime = System.currentTimeMillis();
            // For example, with the last notify at 1000 ms, a call at 1400 ms is skipped and one
            // at 1600 ms posts. The first call always posts because lastNotifyTime starts at 0.
            if (curTime - lastNotifyTime > 500) {
                notificationBuilder.setContentTitle("Video Processing " + progress + "%");
                notificationBuilder.setProgress(100, progress, false);
                notificationManager.notify(123, notificationBuilder.build());
                lastNotifyTime = curTime;
            }
        }
    }

    protected void setProgress(int pProgress) {
        // Progress is expected as a percentage from 0 to 100, matching the notification's maximum.
        progress = pProgress;
        sendStatusUpdate();
    }

    /**
     * show the message from the final video generated or error message
     */
    protected void showResultNotification(Uri outputUri) {
        CrashReporter.log("showResultNoti() status:" + status);
        // Nothing is shown for preset jobs or for non-negative statuses other than 5, so a cancel
        // (4) leaves no notification. Status 5 shows "Video Ready" and any negative status shows
        // an error title.
        if (isOutputPreset || status != 5 && status >= 0) { // > 0 normal status, < 0  error status
            return;
        }
        setNotificationContent(outputUri, status);
        String message;
        if (status == 5) {
            message = "Video Ready";
        } else {
            message = "Error to Process, please contact developer.";
        }
        // setProgress(0, 0, false) removes the progress bar left from processing, and auto-cancel
        // dismisses the notification when tapped.
        notificationBuilder
                .setContentTitle(message)
                .setProgress(0, 0, false)
                .setAutoCancel(true);
        try {
            // A failure to post is logged and swallowed, so actionProcess still sends the final
            // status and stops the service.
            notificationManager.notify(123, notificationBuilder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
            logError(ex);
        }
    }
}
