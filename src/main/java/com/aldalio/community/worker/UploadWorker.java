/*
 * Runs a foreground WorkManager job that publishes a video draft. It copies the video and a
 * thumbnail into a cache directory and packs the draft JSON with its media into archive.zip. It
 * then asks the API for signed URLs, PUTs the thumbnail, video and archive to them, and saves the
 * post. Upload callbacks from ProgressRequestBody pass through reportProgress and updateProgress
 * to form one percentage over all files, using bytesTotal and bytesDone. doWork sets both before
 * the first upload, and uploadFile advances bytesDone after each file. Every exit from doWork
 * deletes the cache directory.
 */
package com.aldalio.community.worker;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import app.media2.BitmapIO;
import app.media2.BitmapSources;
import app.media2.FileUtils;
import app.media2.MediaStoreUtils;
import app.media2.NotificationChannels;

import com.aldalio.community.network.model.post.PostRequest;
import com.aldalio.community.network.model.signedurl.SignedUrlRequest;
import com.aldalio.community.network.model.signedurl.SignedUrlResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import files.FileCopier;
import files.ZipUtils;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import crashlog.CrashReporter;

import retrofit2.Response;

public class UploadWorker extends BaseWorker {
    /**
     * Sum of the file sizes to send, set by doWork before any upload. updateProgress divides by
     * it.
     */
    private long bytesTotal = 0;
    /**
     * Bytes of files whose upload request has returned. uploadFile adds each file's size.
     */
    private long bytesDone = 0;

    public UploadWorker(@NonNull Context applicationContext,
                        @NonNull WorkerParameters workerParams) {
        super(applicationContext, workerParams, 1001);
    }

    /**
     * Turns a per-file percentage into bytes of that file, then adds it to the overall figure. For
     * example, 40% of a 5000-byte video gives 2000 bytes.
     */
    private void reportProgress(long bytesInCurrentPart, String what, int progress) {
        // Bytes uploaded so far of the current part
        updateProgress(bytesInCurrentPart * progress / 100, what);
    }

    /**
     * Synchronized because listener calls arrive on the main thread while doWork runs elsewhere.
     * With bytesTotal 10000, bytesDone 2000 and 2000 bytes of the current file, the result is
     * (2000 + 2000) * 100 / 10000 = 40%.
     */
    private synchronized void updateProgress(long progress, String what) {
        // Overall progress over all parts
        int progressPercentage = (int) ((bytesDone + progress) * 100 / bytesTotal);
        // Repeated percentages are dropped, so updateProgressNotification is called only when the
        // whole-number value changes.
        if (progressPercentage == this.progress) {
            return;
        }
        this.progress = progressPercentage;
        updateProgressNotification(what, progressPercentage);
    }

    /**
     * PUTs one file to its signed URL and blocks until the response arrives. The file counts in
     * bytesDone whatever the status code, and the caller acts on the returned isSuccessful flag.
     * An IOException from the call leaves bytesDone unchanged and goes to the caller.
     */
    private boolean uploadFile(OkHttpClient client,
                               String signedUrl,
                               File filePath,
                               String mimeType,
                               String what) throws IOException {

        Logger.log("UploadWorker", "Uploading file: " + filePath.getAbsolutePath());
        long contentLength = filePath.length();
        ProgressRequestBody.UploadProgressListener uploadProgressListener =
                (percent) -> reportProgress(contentLength, what, percent);
        ProgressRequestBody requestBody =
                new ProgressRequestBody(filePath, mimeType, uploadProgressListener);
        Request uploadRequest = new Request.Builder()
                .url(signedUrl)
                .put(requestBody)
                .build();
        // try-with-resources closes the response on every path.
        try (okhttp3.Response uploadResponse = client
                .newCall(uploadRequest)
                .execute()) {
            bytesDone += contentLength;
            return uploadResponse.isSuccessful();
        }
    }

    /**
     * Returns the stored remoteId. It returns null when the file is absent, its JSON can't be
     * parsed, or the key is missing, since getString throws JSONException in that case.
     */
    private String readRemoteId(File file) {
        if (file.exists()) {
            String jsonData = FileUtils.readText(file);
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                return jsonObject.getString("remoteId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Replaces the file's contents with a one-key object. A JSON error is printed, and nothing is
     * written.
     */
    private void writeRemoteId(File file, String remoteId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("remoteId", remoteId);
            FileUtils.writeText(file, jsonObject.toString());
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Draws four letters from 52, giving 52^4 = 7,311,616 possible suffixes, with a fresh Random
     * on each call. Nothing checks for repeats.
     */
    private String generateDraftSuffix(){
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder draftSuffix = new StringBuilder();
        Random rnd = new Random();
        for (int i = 0; i < 4; i++) {
            draftSuffix.append(characters.charAt(rnd.nextInt(characters.length())));
        }
        return draftSuffix.toString();
    }

    /**
     * Each referenced media file is handed to FileCopier with its JSON object, its key, zipDir and
     * a name prefix. The edited JSON is saved as zipDir/draft.json, so it is packed with the
     * media. An unparsable draft or a missing videoParts array throws JSONException to doWork.
     */
    private File buildArchive(File uploadDir,
                              File zipDir,
                              String draftFile,
                              String loginID) throws  IOException, JSONException {
        Context applicationContext = getApplicationContext();

        // -------------------------------------------------------------------------
        // Read the draft file.
        // -------------------------------------------------------------------------

        String draftJson = FileUtils.readText(new File(draftFile));
        JSONObject jsonRoot = new JSONObject(draftJson);

        // When the login id equals this fixed value, the thumbnail and the video part files are
        // not copied. The background, stickers, texts, GIFs and audio still are.
        boolean iSexempt = "100000000000000000001".equals(loginID);


        // Give the draft a random name
        jsonRoot.put("draftName", "draft-" + generateDraftSuffix());

        // Copy the background
        FileCopier.copyReferencedFile(applicationContext, jsonRoot, "bgPath", zipDir, "bg_");
        // Copy the thumbnail
        if(!iSexempt) {
            FileCopier.copyReferencedFile(applicationContext, jsonRoot, "thumbPath", zipDir, "");
        }


        // Copy the video parts
        Logger.log("UploadWorker", "Copying video parts...");
        // getJSONArray throws when videoParts is absent. The optional sections below are guarded
        // with has() instead.
        JSONArray videoParts = jsonRoot.getJSONArray("videoParts");

        for (int i = 0; i < videoParts.length(); i++) {
            JSONObject videoPart = videoParts.getJSONObject(i);
            if(!iSexempt) {
                FileCopier.copyReferencedFile(applicationContext, videoPart, "uri", zipDir, "video_" + i);
                videoParts.put(i, videoPart);
            }

        }
        jsonRoot.put("videoParts", videoParts);
        // Copy the stickers
        Logger.log("UploadWorker", "Copying stickers...");
        if (jsonRoot.has("stickers")) {
            JSONArray stickers = jsonRoot.getJSONArray("stickers");

            for (int i = 0; i < stickers.length(); i++) {
                JSONObject sticker = stickers.getJSONObject(i);
                FileCopier.copyReferencedFile(applicationContext, sticker, "imageUri", zipDir, "stickers_" + i);
                // Every sticker is saved with imageSource set to 0 after its image is copied.
                sticker.put("imageSource", 0);
                stickers.put(i, sticker);
            }

            jsonRoot.put("stickers", stickers);
        }
        Logger.log("UploadWorker", "Coping texts...");
        if (jsonRoot.has("texts")) {
            JSONArray texts = jsonRoot.getJSONArray("texts");
            for (int i = 0; i < texts.length(); i++) {
                JSONObject text = texts.getJSONObject(i);
                FileCopier.copyReferencedFile(applicationContext, text, "imageUri", zipDir, "text_" + i);
                texts.put(i, text);

            }
            jsonRoot.put("texts", texts);
        }
        // Copy the GIFs
        Logger.log("UploadWorker", "Copying GIFs...");
        if (jsonRoot.has("gifs")) {
            JSONArray gifs = jsonRoot.getJSONArray("gifs");

            for (int i = 0; i < gifs.length(); i++) {
                JSONObject gif = gifs.getJSONObject(i);
                FileCopier.copyReferencedFile(applicationContext, gif, "imageUri", zipDir, "gif_" + i);
                gifs.put(i, gif);
            }
            jsonRoot.put("gifs", gifs);
        }
        // Copy the audio
        Logger.log("UploadWorker", "Copying audioModel...");
        if (jsonRoot.has("audioModel")) {
            JSONObject audioModel = jsonRoot.getJSONObject("audioModel");
            FileCopier.copyReferencedFile(applicationContext, audioModel, "audioUri", zipDir, "audio_");
            jsonRoot.put("audioModel", audioModel);
        }


        File draftFileTemp = new File(zipDir, "draft.json");
        FileUtils.writeText(draftFileTemp, jsonRoot.toString());

        // Zip up all the files
        File zipFile = new File(uploadDir, "archive.zip");
        // The archive is written to uploadDir, outside zipDir, so the zip never contains itself.
        ZipUtils.zip(zipDir, zipFile);
        return zipFile;
    }
    @NonNull
    @Override
    public Result doWork() {
        // Makes WorkManager run the worker as a foreground service before the long copy and upload
        // steps begin.
        setForegroundAsync(createForegroundInfo("", 0));
        Logger.log("UploadWorker", "Uploading files...");
        // Get the input parameters
        String draftFile = getInputData().getString("DATA_DRAFT_FILE");
        String videoFile = getInputData().getString("DATA_VIDEO_FILE");
        String description = getInputData().getString("DATA_DESCRIPTION");
        int videoWidth = getInputData().getInt("DATA_VIDEO_WIDTH", 0);
        int videoHeight = getInputData().getInt("DATA_VIDEO_HEIGHT", 0);
        long videoSize = getInputData().getLong("DATA_VIDEO_SIZE", 0);
        int videoDuration = getInputData().getInt("DATA_VIDEO_DURATION", 0);
        // Defaults to 1. A value of 3 lets the job go on without the copied video and thumbnail
        // (see the check below).
        int status = getInputData().getInt("DATA_STATUS", 1);

        String loginID = getInputData().getString("DATA_LOGIN_ID");

        // Create our upload and temporary dirs
        Context applicationContext = getApplicationContext();
        // Everything under uploadDir is removed by the finally block on success, failure or
        // exception.
        File uploadDir = FileUtils.createCacheFile("upload", true);
        File zipDir = new File(uploadDir, "zip");
        zipDir.mkdirs();

        try {
            // Prepare the upload files
            updateProgressNotification("Preparing files...", -1);
            // Copy the video file
            Uri videoUri = Uri.parse(videoFile);
            String fileExt = MediaStoreUtils.getFileExtension(applicationContext, videoUri);
            String videoFileName = "video." + fileExt;
            File videoFileTemp = new File(uploadDir, videoFileName);

            String thumFile = uploadDir + "/thumb.jpg";
            File videoThumFile = new File(thumFile);
            // Copy and thumbnail errors are only logged here. The existence check after the
            // archive is built decides whether to stop.
            try {
                Logger.log("UploadWorker", "Copying video from " + videoUri + " to " + videoFileTemp.getAbsolutePath() + "...");
                FileCopier.copyUri(applicationContext, videoUri, videoFileTemp);

                Logger.log("UploadWorker", "Creating thumb...");
                Bitmap bitmap = BitmapSources.loadThumbnail(videoUri, true);
                BitmapIO.saveBitmap(bitmap, videoThumFile.getAbsolutePath());

            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.log("Failed to copy video file: " + videoUri);
            }

            try {
                Logger.log("UploadWorker", "Copying Draft file");
                //  Zip up all the files
                File zipFile = buildArchive(uploadDir, zipDir, draftFile, loginID);
                if (!zipFile.exists()) {
                    return Result.failure();
                }
                // If we're missing any file, we fail. Return a failed Result.
                if (status != 3 && (!videoFileTemp.exists() || !videoThumFile.exists())) {
                    return Result.failure();
                }

                // metadata.json sits next to the draft, outside the cache directory, so the remote
                // id survives cleanup and is read again on the next run for this draft.
                File draftParentFile = new File(draftFile).getParentFile();
                File metadataFile = new File(draftParentFile, "metadata.json");

                // A file that was not produced has length 0 and adds nothing to the total.
                bytesTotal = videoThumFile.length() + videoFileTemp.length() + zipFile.length();
                bytesDone = 0;
                Logger.log("UploadWorker", "Total size: " + bytesTotal + " bytes  thumbFile: " + videoThumFile.length()
                        + " videoFile: " + videoFileTemp.length() + " zipFile: " + zipFile.length() + " bytes");


                Logger.log("UploadWorker", "Getting signed URLs...");
                // null when the draft has no usable metadata.json yet. The response supplies the
                // uuid to use.
                String remoteId = readRemoteId(metadataFile);
                SignedUrlRequest request = new SignedUrlRequest(remoteId);
                Response<SignedUrlResponse> response = apiService.signedUrl(request).execute();
                if (response.isSuccessful() && response.body() != null) {
                    SignedUrlResponse signedUrls = response.body();
                    String thumbUrl = signedUrls.getThumbUrl();
                    String videoUrl = signedUrls.getVideoUrl();
                    String zipUrl = signedUrls.getZipUrl();
                    String uuid = signedUrls.getUuid();
                    Logger.log("UploadWorker", "remoteId: " + remoteId + " uuid:" + uuid);
                    // The uuid is written only when it differs from the stored id, so a new id is
                    // kept for later runs.
                    if (!uuid.equals(remoteId)) {
                        writeRemoteId(metadataFile, uuid);
                    }

                    // Create an HTTP client to send our files
                    OkHttpClient client = new OkHttpClient();
                    Logger.log("UploadWorker", "Uploading thumb...");
                    // The thumbnail and video are skipped when missing or empty, which can happen
                    // when status is 3. The archive is always sent.
                    if (videoThumFile.exists() && videoThumFile.length() > 0) {
                        String mimeType = "image/png";
                        if (!uploadFile(client, thumbUrl, videoThumFile, mimeType, "Uploading thumbnail...")) {
                            return Result.failure();
                        }
                    }


                    Logger.log("UploadWorker", "Uploading video...");
                    if (videoFileTemp.exists() && videoFileTemp.length() > 0) {
                        String mimeType = "video/mp4";
                        if (!uploadFile(client, videoUrl, videoFileTemp, mimeType, "Uploading video...")) {
                            return Result.failure();
                        }
                    }

                    Logger.log("UploadWorker", "Uploading zip...");
                    String mimeType = "application/x-zip";
                    if (!uploadFile(client, zipUrl, zipFile, mimeType, "Uploading file...")) {
                        return Result.failure();
                    }

                    updateProgressNotification("Updating data", -1);
                    Logger.log("UploadWorker", "Creating post...");
                    // The post refers to the uploaded files by the uuid from the signed-URL
                    // response.
                    PostRequest postRequest = new PostRequest(
                            uuid, this.authToken, status, description, videoWidth,
                            videoHeight, videoSize, videoDuration
                    );
                    Response<?> postResponse = apiService.savePost(postRequest).execute();
                    if (!postResponse.isSuccessful()) {
                        return Result.failure();
                    } else {
                        updateProgressNotification("Post created successfully", 100);
                        Logger.log("UploadWorker", "Post created successfully");
                        return Result.success();
                    }
                }
                // Reached when the signed-URL call is unsuccessful or returns no body.
                return Result.failure();

            } catch (IOException | JSONException e) {
                e.printStackTrace();
                CrashReporter.logException(e);
                return Result.failure();
            }

        } finally {
            // ok done. Clean up...
            FileUtils.deleteRecursively(uploadDir);
        }
    }

    @Override
    protected String createChannelId() {
        // The channel id comes from NotificationChannels for an "upload" channel named "Upload
        // Video".
        return NotificationChannels.INSTANCE.createChannel(notificationManager,
                "upload", "Upload Video");
    }
}
