package com.obtatix.manager;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.welvodex.worker.WelvodexWorker;

import java.util.List;

/**
 * Runs a stored task with WelvodexWorker: one unique work per task id ("welvodex_" + id), with
 * the inputs the worker reads (welvodex_id, welvodex_type, is_retry). A new request for the same
 * task replaces the old one.
 */
public abstract class WorkScheduler {

    private static String workName(int id) {
        return "welvodex_" + id;
    }

    public static void enqueue(Context context, int id, int type, boolean isRetry) {
        Data input = new Data.Builder()
                .putInt("welvodex_id", id)
                .putInt("welvodex_type", type)
                .putBoolean("is_retry", isRetry)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(WelvodexWorker.class)
                .setInputData(input)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(workName(id), ExistingWorkPolicy.REPLACE, request);
    }

    public static LiveData<List<WorkInfo>> getWorkLiveData(Context context, int id) {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(workName(id));
    }
}
