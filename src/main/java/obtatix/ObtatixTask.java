package obtatix;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.welvodex.api.ApiClient2;
import com.welvodex.api.dto.UploadUrlModels;
import com.welvodex.db.WelvodexDatabase;
import com.welvodex.model.Photo;

import java.io.File;
import java.util.Date;

import app.media2.BitmapIO;
import app.welvodex.DownloadUtils;
import logging.Logger;

/**
 * Uploads one photo for the AI generators: the photo is scaled down and kept as a JPEG under
 * /Welvodex/, an upload URL is asked of the server of the given type (0 image, 1 video), the
 * file is PUT there, and the photo is stored (status 2, with its key) and handed to the listener
 * with its bitmap. Runs on its own thread; the listener is called on the main thread.
 */
public class ObtatixTask {
    private static final int MAX_SIZE = 1024;

    private final ObtatixTaskListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ObtatixTaskListener {
        void onUploadProgress(int progress);

        void onUploadSuccess(Photo photo);

        void onUploadFailure(String errorMessage);
    }

    public ObtatixTask(ObtatixTaskListener listener) {
        this.listener = listener;
    }

    public void execute(Context context, Uri uri, Integer type) {
        Context appContext = context.getApplicationContext();
        new Thread(() -> upload(appContext, uri, type)).start();
    }

    private void upload(Context context, Uri uri, int type) {
        try {
            Bitmap bitmap = BitmapIO.readBitmap(uri, MAX_SIZE, MAX_SIZE);
            if (bitmap == null) {
                throw new IllegalStateException("Photo could not be read: " + uri);
            }
            File file = DownloadUtils.saveBitmap(bitmap, false);

            ApiClient2 api = ApiClient2.getInstance(context);
            UploadUrlModels.UploadUrlResponse urlResponse = api.getUploadUrl("image/jpeg", file.getName(), type);
            if (!urlResponse.success || urlResponse.data == null) {
                throw new IllegalStateException("No upload URL");
            }
            boolean uploaded = api.uploadFile(urlResponse.data.uploadUrl, file, "image/jpeg",
                    progress -> mainHandler.post(() -> listener.onUploadProgress(progress)));
            if (!uploaded) {
                throw new IllegalStateException("Upload rejected");
            }

            Date now = new Date();
            Photo photo = new Photo();
            photo.setPhotoUri(uri.toString());
            photo.setPhotoKey(urlResponse.data.fileKey);
            photo.setPhotoPath(file.getAbsolutePath());
            photo.setStatus(Photo.STATUS_SUCCESS);
            photo.setType(type);
            photo.setCreatedOn(now);
            photo.setUpdatedOn(now);
            WelvodexDatabase.getInstance().savePhoto(photo);
            photo.bitmap = bitmap;
            Logger.debug("ObtatixTask", "Uploaded: " + photo);
            mainHandler.post(() -> listener.onUploadSuccess(photo));
        } catch (Exception e) {
            Logger.error("ObtatixTask", "Upload failed: " + e.getMessage());
            String message = e.getMessage();
            mainHandler.post(() -> listener.onUploadFailure(message));
        }
    }
}
