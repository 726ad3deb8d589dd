/*
 * Downloads a draft archive by id, unpacks it into app external storage and rewrites the relative
 * file paths in its draft.json into file URIs under the unpacked folder. doWork drives the whole
 * path: it clears the target folder, fetches the zip through an OkHttp client whose network
 * interceptor feeds byte counts into updateProgress, then unzips, rewrites and saves the JSON and
 * returns its path as output. The forDesign flag, read from input data, switches the target folder
 * and silences the notifications.
 */
package com.aldalio.community.worker;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.WorkerParameters;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import resources.R;

import app.media2.FileUtils;
import app.media2.NotificationChannels;

import logging.Logger;

import crashlog.CrashReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import files.ZipUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadWorker extends BaseWorker {
    /**
     * Set from input data at the start of doWork; while it is true, progress notifications and
     * foreground info are suppressed.
     */
    private boolean forDesign = false;

    public DownloadWorker(@NonNull final Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams, 1002);
    }

    private boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Converts byte counts to a whole percentage and notifies only when that value changes, so
     * chunks that leave it unchanged cost nothing; for example, 512 of 2048 bytes gives 25.
     */
    private void updateProgress(long bytesRead, long contentLength, boolean done) {
        int newProgressInPercents = (int) (bytesRead * 100 / contentLength);
        if (newProgressInPercents != this.progress) {
            updateProgressNotification("Downloading...", newProgressInPercents);
            this.progress = newProgressInPercents;
        }
    }

    /**
     * Wraps the response body in a ProgressResponseBody that reports to updateProgress as the body
     * is read, so progress advances while doWork copies the stream to disk.
     */
    private Response interceptWithProgress(Interceptor.Chain chain) throws IOException {
        var originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder().body(
                new ProgressResponseBody(
                        originalResponse.body(),
                        (bytesRead, contentLength, done) -> updateProgress(bytesRead, contentLength, done)
                )
        ).build();
    }

    /**
     * Parses the draft, prefixes each path field with prefixPath and returns the serialized JSON.
     * videoParts must exist, because getJSONArray throws JSONException when it is missing, and
     * doWork turns that into a failed result; stickers, texts, gifs and audioModel are optional.
     */
    private String rewriteDraftPaths(final String draftJsonString, final String prefixPath) throws JSONException {
        JSONObject draftObject = new JSONObject(draftJsonString);

        prefixPath(draftObject, "bgPath", prefixPath);
        prefixPath(draftObject, "thumbPath", prefixPath);

        Logger.log(BaseWorker.class.getSimpleName(), "Processing videoParts");
        JSONArray videoPartsArray = draftObject.getJSONArray("videoParts");
        for (int i = 0; i < videoPartsArray.length(); i++) {
            JSONObject videoPartObject = videoPartsArray.getJSONObject(i);
            prefixPath(videoPartObject, "uri", prefixPath);
            videoPartsArray.put(i, videoPartObject);
        }
        draftObject.put("videoParts", videoPartsArray);

        Logger.log(BaseWorker.class.getSimpleName(), "Processing stickers");
        if (draftObject.has("stickers")) {
            JSONArray stickersArray = draftObject.getJSONArray("stickers");
            for (int i = 0; i < stickersArray.length(); i++) {
                JSONObject stickerObject = stickersArray.getJSONObject(i);
                prefixPath(stickerObject, "imageUri", prefixPath);
                stickersArray.put(i, stickerObject);
            }
            draftObject.put("stickers", stickersArray);

        }

        Logger.log(BaseWorker.class.getSimpleName(), "Processing texts");
        if (draftObject.has("texts")) {
            JSONArray textsArray = draftObject.getJSONArray("texts");
            for (int i = 0; i < textsArray.length(); i++) {
                JSONObject textObject = textsArray.getJSONObject(i);
                prefixPath(textObject, "imageUri", prefixPath);
                textsArray.put(i, textObject);
            }
            draftObject.put("texts", textsArray);
        }

        Logger.log(BaseWorker.class.getSimpleName(), "Processing GIFs");
        if (draftObject.has("gifs")) {
            JSONArray gifsArray = draftObject.getJSONArray("gifs");
            for (int i = 0; i < gifsArray.length(); i++) {
                JSONObject gifObject = gifsArray.getJSONObject(i);
                prefixPath(gifObject, "imageUri", prefixPath);
                gifsArray.put(i, gifObject);
            }
            draftObject.put("gifs", gifsArray);
        }

        Logger.log(BaseWorker.class.getSimpleName(), "Processing Audio");
        if (draftObject.has("audioModel")) {
            JSONObject sourceAudioModel = draftObject.getJSONObject("audioModel");
            prefixPath(sourceAudioModel, "audioUri", prefixPath);
            draftObject.put("audioModel", sourceAudioModel);
        }

        return draftObject.toString();
    }

    private void prefixPath(JSONObject object, final String key, final String prefix) throws JSONException {
        if (object.has(key)) {
            var value = object.getString(key);
            if (!isBlank(value)) {
                object.put(key, prefix + "/" + value);
            }
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        var draftId = getInputData().getString("DATA_DRAFT_ID");
        // Kept in the field so that updateProgressNotification and getForegroundInfo see the same
        // mode as this run.
        forDesign = getInputData().getBoolean("DATA_FOR_DESIGN", false);

        Logger.log(BaseWorker.class.getSimpleName(), "draftId: " + draftId + " forDesign:" + forDesign);

        var appContext = getApplicationContext();

        var draftURL = appContext.getString(R.string.drafts_base_url) + "/" + draftId + "/archive.zip";

        var draftName = "video-collage-" + draftId;
        var designName = "design-" + draftId;
        Logger.log(BaseWorker.class.getSimpleName(), "Downloading draft: " + draftURL);

        // Designs and drafts go to different folders, each named after the draft id; for example,
        // id 7 gives Drafts/video-collage-7.
        var outputDraftDir = forDesign ? "/Designs/" + designName : "Drafts/" + draftName;
        File draftDir = appContext.getExternalFilesDir(outputDraftDir);
        Logger.log(BaseWorker.class.getSimpleName(), "Draft folder: " + draftDir.getAbsolutePath());

        try {
            if (!forDesign) {
                // Only draft downloads are promoted to the foreground, starting with an
                // indeterminate bar until byte progress arrives.
                setForegroundAsync(createForegroundInfo("", 0));
            }

            // remove old draft if exists
            FileUtils.deleteRecursively(draftDir);

            final var request = new Request.Builder()
                    .url(draftURL)
                    .build();

            // A new client is built for each run, so its interceptor reports to this worker's
            // updateProgress.
            var item = new OkHttpClient.Builder()
                    .addNetworkInterceptor(this::interceptWithProgress)
                    .build();
            final var response = item.newCall(request).execute();

            // A non-success status closes the response to release it, then throws into the catch
            // block below.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Failed to download file: " + response);
            }

            Logger.log(BaseWorker.class.getSimpleName(), "Save the file");
            var zipFile = FileUtils.getExternalFile(outputDraftDir, "draft.zip", true);

            // Copies the body in 4096-byte chunks, and reading the stream is what drives the
            // progress callbacks. Both streams close before unzipping begins.
            try (var inputStream = response.body().byteStream();
                 var outputStream = new FileOutputStream(zipFile)) {
                var buffer = new byte[4096];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
            }

            // -1 switches the notification to an indeterminate bar for the unzip and rewrite
            // steps.
            updateProgressNotification(appContext.getString(R.string.checking_video), -1);
            Logger.log(BaseWorker.class.getSimpleName(), "Unzipping the file");
            var draftFolder = FileUtils.getExternalFile(outputDraftDir, "", false);
            ZipUtils.unzip(zipFile, draftFolder);

            Logger.log(BaseWorker.class.getSimpleName(), "Processing draft.json");
            var draftFile = new File(draftFolder, "draft.json");
            var draftJsonString = FileUtils.readText(draftFile);
            Logger.log(BaseWorker.class.getSimpleName(), draftJsonString);
            // The file URI of the unpacked folder becomes the prefix for every relative path in
            // draft.json.
            var prefixPath = Uri.fromFile(draftFolder).toString();

            var finalJsonString = rewriteDraftPaths(draftJsonString, prefixPath);
            Logger.log(BaseWorker.class.getSimpleName(), finalJsonString);

            // Replaces the unpacked draft.json with the rewritten text, so the returned path
            // points at JSON holding file URIs.
            draftFile.delete();
            Logger.log(BaseWorker.class.getSimpleName(), "Writing final draft.json");
            FileUtils.writeText(draftFile, finalJsonString);

            Logger.log(BaseWorker.class.getSimpleName(), "Delete the zip file");
            zipFile.delete();

            var output = new Data.Builder()
                    .putString("DATA_DRAFT_PATH", draftFile.getAbsolutePath())
                    .build();
            return Result.success(output);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
            // Delete the draft folder if an error occurred
            Logger.log(BaseWorker.class.getSimpleName(), "Delete the draft folder");
            FileUtils.deleteRecursively(draftDir);
            return Result.failure();
        }
    }

    @Override
    protected String createChannelId() {
        // Runs from the base constructor before this class's fields are initialized, so it may use
        // only what the base has already assigned, such as notificationManager.
        return NotificationChannels.INSTANCE.createChannel(notificationManager, "download", "Download Video");
    }

    @Override
    protected void updateProgressNotification(@NonNull String progress, int percentage) {
        if (forDesign) {
            return;
        }
        super.updateProgressNotification(progress, percentage);
    }

    @NonNull
    @Override
    public ForegroundInfo getForegroundInfo() {
        // Design downloads post no notification, so instead of foreground info this throws.
        if (forDesign) {
            throw new IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for `getForegroundInfo()`");
        }
        return super.getForegroundInfo();
    }
}
