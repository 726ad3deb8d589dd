/*
 * Counts new downloadable resource groups for each resource type. For each type from the string
 * array it reads the local index, downloads the remote index, and compares the two inside the
 * download callback. Results go into that type's NotificationTypeCount; after all types are done,
 * the total is updated and the store is saved. The worker fails if any download reports an error
 * through onError before doWork returns.
 */
package com.aldalio.onlineshop.worker;

import android.content.Context;
import android.content.res.Resources;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.aldalio.onlineshop.model.Category;
import com.aldalio.onlineshop.model.NotificationCount;
import com.aldalio.onlineshop.model.NotificationTypeCount;
import com.aldalio.onlineshop.model.ResourceGroup;

import app.base.Prefs;
import crashlog.CrashReporter;
import logging.Logger;
import onlineshop.ShopConstants;
import onlineshop.StringResources;
import shop.resource.NotificationCountStore;
import shop.resource.ResourceDownloader;
import shop.resource.ResourceIndexParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the remote resource index of each resource type, compares it with the local index
 * and records the number and ids of new resource groups.
 */
public class OnlineApiWorker extends Worker {
    /**
     * Resource type names from a string array resource; if this is null, doWork saves nothing and
     * still succeeds.
     */
    private final String[] resourceTypes;

    public OnlineApiWorker(
            Context context, WorkerParameters params) {
        super(context, params);
        // Makes sure a Prefs instance exists for this context before doWork runs.
        Prefs.getOrCreate(context);
        Resources res = context.getResources();
        resourceTypes = res.getStringArray(ShopConstants.tertiaryId);
        // The worker may run before the shop screen was ever opened, so it sets the address too.
        ResourceDownloader.baseUrl = context.getString(StringResources.resourceBaseUrl);
    }

    /**
     * Queues one run (a run already queued or running is kept), as Home does when it shows the
     * shop's badge.
     */
    public static void enqueue(Context context) {
        WorkManager.getInstance(context).enqueueUniqueWork("OnlineApiWorker", ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequest.Builder(OnlineApiWorker.class).build());
    }

    /**
     * Flattens the resource groups of every category into one list, in category order; the callers
     * use only its size and the ids.
     */
    private List readResourceGroups(File indexFile, String resourceType) {
        List categories = ResourceIndexParser.parseCategories(
                indexFile, resourceType);
        List list = new ArrayList();
        for (Object obj : categories) {
            Category c = (Category) obj;
            list.addAll(c.getResourceGroups());
        }
        return list;
    }

    /**
     * Adds to result the id of each group in newIds whose id appears nowhere in lastIds: with new
     * ids 1, 2, 3 and last ids 1, 3 it adds 2. The nested scan makes one comparison for each pair
     * of groups.
     */
    private void collectNewResourceIds(List newIds, List lastIds, List result) {
        for (Object obj : newIds) {
            ResourceGroup g = (ResourceGroup) obj;
            boolean contains = false;
            for (Object o : lastIds) {
                ResourceGroup resourceGroup = (ResourceGroup) o;
                if (g.getId() == resourceGroup.getId()) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                result.add(g.getId());
            }
        }
    }

    @Override
    public Result doWork() {
        // A one-element array lets the anonymous callback set the flag while the variable stays
        // effectively final.
        boolean status[] = new boolean[]{true};
        if (resourceTypes != null) {
            NotificationCount gc = NotificationCountStore.getInstance()
                    .getCount();
            for (final String resourceType : resourceTypes) {
                Logger.d("OnlineApiWorker", "resourceType: " + resourceType);
                final List existingResources = new ArrayList();
                File localIndexFile = ResourceDownloader.getIndexFile(
                        resourceType);
                // A missing local index leaves existingResources empty, which the callback treats
                // as a first load.
                if (localIndexFile.exists()) {
                    existingResources.addAll(readResourceGroups(localIndexFile, resourceType));
                } else {
                    Logger.d("OnlineApiWorker", "localIndexFile not exists: "
                            + localIndexFile.getAbsolutePath());
                }
                final NotificationTypeCount count =
                        gc.getNotificationTypeCount(resourceType);
                // Downloads this type's index and passes onSuccess the directory that holds
                // index.json. doWork reads status right after the loop, so only errors reported
                // before then affect the result.
                ResourceDownloader.downloadResource(resourceType, "index",
                        true, new ResourceDownloader.DownloadCallback() {
                            @Override
                            public void onSuccess(File indexFileDir) {
                                File indexFile = new File(indexFileDir, "index.json");
                                List resourceGroups = readResourceGroups(indexFile, resourceType);
                                Logger.d("OnlineApiWorker", "existingResources.size:"
                                        + existingResources.size() + " new resourceGroups.size: "
                                        + resourceGroups.size());
                                try {
                                    int lastCount = existingResources.size();
                                    int newCount = resourceGroups.size();
                                    // With no earlier index, the new size only becomes the
                                    // baseline; no difference and no ids are recorded.
                                    if (lastCount == 0) {
                                        Logger.d("OnlineApiWorker", "First time to " +
                                                "load resource");
                                        count.setLastCount(newCount);
                                        return;
                                    }
                                    // Only the group counts are compared: with 12 groups now and
                                    // 10 before, countDiff is 2, and the new groups are then found
                                    // by id. An equal or smaller count records nothing and keeps
                                    // the old baseline.
                                    if (newCount > lastCount) {
                                        int countDiff = newCount - lastCount;
                                        Logger.d("OnlineApiWorker", "New resources " +
                                                "found for resourceType: " + resourceType
                                                + " countDiff: " + countDiff
                                                + " newCount: " + newCount
                                                + " lastCount: " + lastCount);
                                        count.setCountDiff(countDiff);
                                        count.setLastCount(newCount);
                                        // The new ids go straight into the list returned by the
                                        // count record.
                                        List<Integer> newIds = count.getNewResourceIds();
                                        collectNewResourceIds(resourceGroups,
                                                existingResources, newIds);
                                    } else {
                                        Logger.d("OnlineApiWorker", "No new resources" +
                                                " found for resourceType: " + resourceType);
                                    }
                                } catch (Exception ex) {
                                    // Errors in parsing or counting are logged and reported but do
                                    // not fail the work.
                                    ex.printStackTrace();
                                    CrashReporter.logException(ex);
                                }
                            }

                            @Override
                            public void onError(Exception ex) {
                                // Marks the run as failed but lets the loop go on with the
                                // remaining types.
                                status[0] = false;
                            }
                        });
            }
            // The totals and the store are updated even when some types failed.
            gc.updateTotalCount();
            NotificationCountStore.getInstance().save();
        }
        return status[0] ? Result.success() : Result.failure();
    }

}
