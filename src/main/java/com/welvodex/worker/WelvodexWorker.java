/*
 * Runs one AI image or video job in the background as a WorkManager worker, driving a stored
 * Welvodex record through a server round trip. doWork reads the record id and type from input data
 * and promotes the worker to a foreground service with a progress notification. It then loads the
 * record and advances it stage by stage: pending creates a server task, processing polls until the
 * task ends, and success downloads the result to a file. Each stage moves the record's status
 * forward for the next check, and any exception ends in markFailed. Type 1 is video and any other
 * type is image, which picks the target activity and the notification ids.
 */
package com.welvodex.worker;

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
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.base.ClassRegistry;

import app.welvodex.CreditManager;
import app.welvodex.DownloadUtils;

import app.media2.NotificationChannels;
import app.media2.SystemInfo;

import app.res_ids.DrawableIds;
import app.res_ids.StringIds2;

import com.welvodex.api.AiHosts;
import com.welvodex.api.ApiClient2;
import com.welvodex.api.dto.TaskCreateModels;
import com.welvodex.api.dto.TaskStatusModels;
import com.welvodex.db.WelvodexDatabase;
import com.welvodex.model.Welvodex;

import crashlog.Analytics;
import crashlog.CrashReporter;

import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Worker runs doWork synchronously on a background thread, so the blocking sleeps and network
 * calls below hold that thread for the whole job.
 */
public class WelvodexWorker extends Worker
{
	public WelvodexWorker(@NonNull Context context, @NonNull WorkerParameters workerParams)
	{
		super(context, workerParams);
	}

	/**
	 * Builds an ongoing, low-priority notification with an indeterminate progress bar. It uses id
	 * 2002 for video and 2001 for image, so a new job of the same type replaces the bar.
	 */
	@NonNull
	private ForegroundInfo createForegroundInfo(int welvodexId, int type)
	{
		Context context = getApplicationContext();
		String title = context.getString(StringIds2.processingTitle);

		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		String CHANNEL_ID = NotificationChannels.INSTANCE.createChannel(notificationManager, "welvodex", "Processing Image/Video with AI");
		int notificationId;
		Class cls;
		//Type 1 is video, anything else is image
		if(type == 1)
		{
			cls = ClassRegistry.vidyfyActivityClass;
			notificationId = 2002;
		}
		else
		{
			cls = ClassRegistry.obtatixActivityClass;
			notificationId = 2001;
		}

		Intent intent = new Intent(context, cls);
		// The activity reads this extra to open the record this job works on.
		intent.putExtra("BUNDLE_OBTATIX_ID", welvodexId);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and FLAG_UPDATE_CURRENT mean all jobs of the same type share one
		// PendingIntent. Its extra is overwritten with the latest welvodexId.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(DrawableIds.aiNotifyProgress)
				.setContentTitle(title)
				.setPriority(NotificationCompat.PRIORITY_LOW)
				.setContentIntent(pendingIntent)
				.setOngoing(true)
				.setProgress(0, 0, true)
				.build();

		// On Android 14 and later a foreground service must declare its type, so the data-sync
		// type is passed there; older versions use the two-argument constructor.
		if(SystemInfo.INSTANCE.isAndroid14OrLater())
		{
			return new ForegroundInfo(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
		}
		else
		{
			return new ForegroundInfo(notificationId, notification);
		}
	}

	/**
	 * A null response or success=false throws with the server's error text, or with the generic
	 * taskError string if there is no response; doWork's catch turns that into a failed record. On
	 * success the task id is stored, the status moves to processing and the record is persisted. A
	 * later run on the same record then skips creation and polls the existing task.
	 */
	private void createTask(Welvodex welvodex, ApiClient2 api, Context context) throws IOException
	{
		TaskCreateModels.TaskCreateResponse resp = api.createTask(welvodex.getStyleId(), welvodex.getType(), welvodex.getPhotoKey(), welvodex.getTemplateId());

		if(resp == null || !resp.success)
		{
			String errorMsg = resp != null ? resp.error : context.getString(StringIds2.taskError);
			throw new  RuntimeException(errorMsg);
		}

		String taskId = resp.data.taskId;
		Logger.info("WelvodexWorker", "Task created successfully with ID: " + taskId);

		welvodex.setTaskId(taskId);
		//Status 1: task started on the server
		welvodex.setStatus(Welvodex.STATUS_PROCESSING);
		WelvodexDatabase.getInstance().update(welvodex);
	}

	/**
	 * Saves the failed status and message, and shows the failure notification. It logs an
	 * analytics event with an empty bundle and returns failure(), which does not ask WorkManager
	 * to retry.
	 */
	private ListenableWorker.Result markFailed(Welvodex welvodex, String errorMsg)
	{
		//Status 2: failed
		welvodex.setStatus(Welvodex.STATUS_FAILED);
		welvodex.setErrorMsg(errorMsg);
		WelvodexDatabase.getInstance().update(welvodex);
		showNotification(false, errorMsg, welvodex.getId(), welvodex.getType());
		Bundle bundle = new Bundle();
		Analytics.logEvent(getApplicationContext(), "Obtatix_Failure", bundle);
		Logger.info("WelvodexWorker", "Task failed for ID: " + welvodex.getId() + ", error: " + errorMsg);
		return ListenableWorker.Result.failure();
	}

	/**
	 * Waits before each request, 30 s for the first three polls and then 10 s. The 600000 ms
	 * budget is checked only at the top of the loop, so the last wait and request can run past it.
	 * If requests took no time, polls would land at 30, 60, 90, 100 … 610 s, 55 in all. It returns
	 * with the status set to success only in memory; downloadResult persists it.
	 */
	private void pollTaskStatus(Context context, ApiClient2 api, Welvodex welvodex)
	{
		long startTime = System.currentTimeMillis();
		long timeout = 600000L;
		int retryCount = 0;
		long elapsed;

		while((elapsed = System.currentTimeMillis() - startTime) <= timeout)
		{
			//Wait for specified interval before next poll
			long pollingIntervalMillis = retryCount <= 2 ? 30000L : 10000L;
			try
			{
				Logger.info("WelvodexWorker", "Waiting " + (pollingIntervalMillis / 1000) + " seconds before next poll");
				Thread.sleep(pollingIntervalMillis);
			}
			catch(InterruptedException e)
			{
				Logger.info("WelvodexWorker", "Polling interrupted");
				e.printStackTrace();
			}

			retryCount++;
			Logger.info("WelvodexWorker", "Polling for task: " + welvodex.getTaskId() + " (attempt " + retryCount + ")");

			//Poll for task status
			TaskStatusModels.TaskStatusResponse resp;
			try
			{
				resp = api.getTaskStatus(welvodex.getTaskId(), welvodex.getType());
			}
			catch(IOException e)
			{
				e.printStackTrace();
				String msg = "Polling failed for obtatix ID: " + welvodex.getTaskId() + " - " + e.getMessage();
				CrashReporter.log(msg);
				Logger.info("WelvodexWorker", "IOException during polling, will retry: " + e.getMessage());
				continue;
			}

			// An unsuccessful or missing response is retried rather than treated as a task
			// failure.
			if(resp == null || !resp.success)
			{
				Logger.info("WelvodexWorker", "Failed to get task status - will retry");
				continue;
			}

			String status = resp.data.status;

			Logger.info("WelvodexWorker", "Task status: " + status);
			if("completed".equals(status))
			{
				Logger.info("WelvodexWorker", "Task completed successfully");
				//Store the result URL
				String resultUrl = AiHosts.resultsUrl + resp.data.resultKey;
				welvodex.setResultUrl(resultUrl);
				//Status 3: result ready
				welvodex.setStatus(Welvodex.STATUS_SUCCESS);
				return;
			}
			else if("failed".equals(status))
			{
				Logger.error("WelvodexWorker", "Task failed: " + resp.data.errorMessage);
				throw new RuntimeException(resp.data.errorMessage);
			}
			else
			{
				//Any other status: keep polling
				Logger.info("WelvodexWorker", "Task is still processing, status: " + status);
			}
		}

		// Reports the elapsed time from the last loop check, truncated to whole seconds, for
		// example 605432 ms as 605.
		long polledSeconds = elapsed / 1000;
		Logger.error("WelvodexWorker", "Polling timeout after " + polledSeconds + " seconds");
		String errorMsg = context.getString(StringIds2.pollingTimeout);
		throw new RuntimeException(errorMsg);
	}

	/**
	 * Fetches the result over the network and saves it locally. Videos go straight to a file,
	 * while images are decoded to a Bitmap and then saved. Any IOException is rethrown as a
	 * RuntimeException with the localized downloadFailed text and the original cause, so doWork
	 * marks the record failed.
	 */
	@NonNull
	private ListenableWorker.Result downloadResult(Welvodex welvodex)
	{
		//Download the result
		String resultUrl = welvodex.getResultUrl();
		Logger.info("WelvodexWorker", "Downloading result from: " + resultUrl);
		File resultFile;
		if(welvodex.getType() == 1)
		{
			Logger.info("WelvodexWorker", "Downloading video result for TYPE_VIDYFY");
			//Download video to file
			try
			{
				resultFile = DownloadUtils.downloadVideo(resultUrl);
			}
			catch(IOException e)
			{
				String msg = "Failed to download video: " + e.getMessage();
				Logger.error("WelvodexWorker", msg);
				String errorMsg = getApplicationContext().getString(StringIds2.downloadFailed, e.getMessage());
				throw new RuntimeException(errorMsg, e);
			}
		}
		else
		{
			Logger.info("WelvodexWorker", "Downloading image result for TYPE_OBTATIX");
			//Download image from URL
			try(InputStream in = new URL(resultUrl).openStream())
			{
				Bitmap image = BitmapFactory.decodeStream(in);

				//Save bitmap to file
				resultFile = DownloadUtils.saveBitmap(image, true);
			}
			catch(IOException e)
			{
				String msg = "Failed to download image: " + e.getMessage();
				Logger.error("WelvodexWorker", msg);
				String errorMsg = getApplicationContext().getString(StringIds2.downloadFailed, e.getMessage());
				throw new RuntimeException(errorMsg, e);
			}
		}

		//Store the result file path
		welvodex.setResultPath(resultFile.getAbsolutePath());
		WelvodexDatabase.getInstance().update(welvodex);
		// A video made on a credit (usedCredit, set without Platinum) spends it once its result is saved.
		if(welvodex.isUsedCredit())
		{
			CreditManager.getInstance(getApplicationContext()).consumeVidyfyCredit();
		}
		final boolean isVideo = welvodex.getType() == 1;
		final String successMsg = isVideo ? getApplicationContext().getString(StringIds2.videoReady) : getApplicationContext().getString(StringIds2.imageReady);
		// The ready message goes in the showNotification parameter named mediaType and becomes the
		// notification body.
		showNotification(true, successMsg, welvodex.getId(), welvodex.getType());
		Bundle bundle = new Bundle();
		// Video and image successes are logged under separate analytics event names.
		String event = welvodex.getType() == 1 ? "Vidyfy_Success" : "Obtatix_Success";
		Analytics.logEvent(getApplicationContext(), event, bundle);
		Logger.info("WelvodexWorker", "Task completed successfully for ID: " + welvodex.getId() + ", Type: " + (isVideo ? "VIDEO" : "IMAGE"));
		return ListenableWorker.Result.success();
	}

	/**
	 * An id of -1 means the input has no record id, and the job fails before going foreground. A
	 * missing type defaults to 0, which is handled as an image.
	 */
	@Override
	@NonNull
	public ListenableWorker.Result doWork()
	{
		//Get the obtatix ID from input data
		int welvodexId = getInputData().getInt("welvodex_id", -1);
		int type = getInputData().getInt("welvodex_type", 0);

		//Check if this is a retry attempt
		boolean isRetry = getInputData().getBoolean("is_retry", false);

		Logger.info("WelvodexWorker", "doWork called with obtatixId: " + welvodexId + ", isRetry: " + isRetry);

		if(welvodexId == -1)
		{
			Logger.error("WelvodexWorker", "Invalid obtatix ID");
			return ListenableWorker.Result.failure();
		}

		//Set as foreground service
		setForegroundAsync(createForegroundInfo(welvodexId, type));

		Welvodex welvodex = WelvodexDatabase.getInstance().findById(welvodexId);

		if(welvodex == null)
		{
			Logger.error("WelvodexWorker", "Obtatix not found with ID: " + welvodexId);
			return ListenableWorker.Result.failure();
		}

		Context context = getApplicationContext();

		//If this is a retry, reset the obtatix to not started (status 0)
		if(isRetry)
		{
			welvodex.setStatus(Welvodex.STATUS_PENDING);
			WelvodexDatabase.getInstance().update(welvodex);
		}

		ListenableWorker.Result result;
		try
		{
			//Get API client
			ApiClient2 api = ApiClient2.getInstance(getApplicationContext());

			//Create a new task
			Logger.info("WelvodexWorker", "Creating new task for obtatix ID: " + welvodexId);
			// The three status checks run in order, and each stage advances the status the next
			// one tests. A fresh record therefore goes pending → processing → success → download
			// in a single run. A record in any other state, such as an earlier failure without the
			// retry flag, reaches the else branch and is failed again.
			if(welvodex.getStatus() == Welvodex.STATUS_PENDING)
			{
				createTask(welvodex, api, context);
			}

			if(welvodex.getStatus() == Welvodex.STATUS_PROCESSING)
			{
				pollTaskStatus(context, api, welvodex);
			}

			if(welvodex.getStatus() == Welvodex.STATUS_SUCCESS)
			{
				result = downloadResult(welvodex);
			}
			else
			{
				//Handle the case where the task is not complete
				String errorMsg = context.getString(StringIds2.taskError);
				throw new RuntimeException(errorMsg);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			CrashReporter.logException(e);
			String errorMsg = context.getString(StringIds2.processingFailed, e.getMessage());
			result = markFailed(welvodex, errorMsg);
		}
		finally
		{
			Logger.info("WelvodexWorker", "doWork completed for obtatixId: " + welvodexId);
		}
		return result;
	}

	/**
	 * Cancels the progress notification id of this type and posts the result under that id plus 2
	 * (2003 for image, 2004 for video). The newest result of each type replaces the previous one,
	 * and the notification is dismissed when tapped.
	 */
	private void showNotification(boolean isSuccess, String mediaType, int welvodexId, int type)
	{
		Logger.info("WelvodexWorker", "Showing notification: " + (isSuccess ? "Success" : "Failure") + " for ID: " + welvodexId);
		//Show notification with appropriate message
		Context context = getApplicationContext();
		String title = context.getString(isSuccess ? StringIds2.successTitle : StringIds2.failureTitle);
		int iconId = isSuccess ? DrawableIds.aiNotifySuccess : DrawableIds.aiNotifyFailure;

		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		String CHANNEL_ID = NotificationChannels.INSTANCE.createChannel(notificationManager, "welvodex", "Processing Image/Video with AI");

		int notificationId;
		Class cls;
		if(type == 1)
		{
			cls = ClassRegistry.vidyfyActivityClass;
			notificationId = 2002;
		}
		else
		{
			cls = ClassRegistry.obtatixActivityClass;
			notificationId = 2001;
		}
		notificationManager.cancel(notificationId);

		Intent intent = new Intent(context, cls);
		intent.putExtra("BUNDLE_OBTATIX_ID", welvodexId);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(iconId)
				.setContentTitle(title)
				.setContentText(mediaType)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		notificationManager.notify(notificationId + 2, notification);
	}

	/**
	 * WorkManager calls this when it needs the job's notification itself, as for expedited work.
	 * It rebuilds the same progress notification from the input data.
	 */
	@NonNull
	@Override
	public ForegroundInfo getForegroundInfo()
	{
		int obtatixId = getInputData().getInt("welvodex_id", -1);
		int type = getInputData().getInt("welvodex_type", 0);
		Logger.info("WelvodexWorker", "getForegroundInfo called for obtatixId: " + obtatixId + ", type: " + type);
		return createForegroundInfo(obtatixId, type);
	}
}
