/*
 * Base for WorkManager workers that report progress both as WorkManager progress data and as an
 * ongoing foreground notification. The constructor reads the session access token and API service
 * once, then asks the subclass for a notification channel through createChannelId. Each later call
 * to updateProgressNotification publishes a step to both outlets and builds the notification
 * through createForegroundInfo.
 */
package com.aldalio.community.worker;

import static android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;

import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.aldalio.community.network.ApiClient;
import com.aldalio.community.network.ApiService;

import resources.R;

import app.login.UserSessionStore;

import app.media2.SystemInfo;

public class BaseWorker extends Worker {

    /**
     * Last reported percentage, which subclasses compare against to skip repeated updates.
     */
    protected int progress = 0; // progress is in percents
    private final int notificationId;
    protected final NotificationManager notificationManager;
    private final String channelId;
    protected final String authToken;
    protected final ApiService apiService;

    public BaseWorker(@NonNull final Context appContext, @NonNull WorkerParameters workerParams, int notificationId) {
        super(appContext, workerParams);
        // Assigned before createChannelId runs below, because an overriding createChannelId may
        // read notificationManager while the subclass constructor has not yet run.
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationId = notificationId;
        authToken = UserSessionStore.getExistingInstance().getAccessToken();
        apiService = ApiClient.getApiService();
        channelId = createChannelId();
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }

    protected ForegroundInfo createForegroundInfo(@NonNull String progress, int percentage) {
        var builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentText(progress)
                .setSmallIcon(R.drawable.ic_notify_status)
                .setOngoing(true);

        // A positive percentage gives a determinate bar out of 100 that alerts only once. Zero or
        // a negative value, such as the -1 a subclass passes while checking a file, gives an
        // indeterminate bar.
        if (percentage > 0) {
            builder.setOnlyAlertOnce(true);
            builder.setProgress(100, percentage, false);
        } else {
            builder.setOnlyAlertOnce(false);
            builder.setProgress(0, 0, true);
        }

        // On Android 14 and later the data sync foreground service type is passed explicitly.
        if (SystemInfo.INSTANCE.isAndroid14OrLater()) {
            return new ForegroundInfo(notificationId, builder.build(), FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }
        return new ForegroundInfo(notificationId, builder.build());
    }

    protected String createChannelId() {
        return "";
    }

    protected void updateProgressNotification(@NonNull String progress, int percentage) {
        var output = new Data.Builder()
                .putString("MESSAGE", progress)
                .putInt("PROGRESS", percentage)
                .build();
        setProgressAsync(output);
        setForegroundAsync(createForegroundInfo(progress, percentage));
    }

    @NonNull
    @Override
    public ForegroundInfo getForegroundInfo() {
        return createForegroundInfo("", 0);
    }
}
