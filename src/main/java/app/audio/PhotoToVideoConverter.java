package app.audio;

import android.net.Uri;

import app.media2.FileUtils;
import app.media2.SystemInfo;

import crashlog.CrashReporter;

import logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import model.CollageImageModel;

import app.recorder2.BaseRecorder;
import app.recorder2.ImageToVideoRecorder;

/**
 * Utility class for converting photos to videos and managing video caches.
 * Handles the conversion of image files to video format and caching of converted videos.
 */
public abstract class PhotoToVideoConverter {

    /**
     * Converts a photo to a video file and caches it
     *
     * @param imageItem    The image to convert to video
     * @param videoQuality The quality setting for the video conversion
     */
    private static void convertPhotoToVideo(CollageImageModel imageItem, int videoQuality) {
        // Only items with status 0 are converted; any other status returns at once and leaves
        // uri untouched.
        if (imageItem.mediaType != 0) {
            return;
        }

        // The cache name comes from the item id, so items with the same id share one mp4. A
        // zero-length file counts as missing.
        File cacheFile = FileUtils.createCacheFile("photo_" + imageItem.id + ".mp4", false);
        if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
            imageItem.uri = Uri.fromFile(cacheFile);
            imageItem.mediaType = 1;
            CrashReporter.log(" p2v=>from cache file." + cacheFile.getAbsolutePath());
            return;
        } else {
            CrashReporter.log(" p2v=>create file." + cacheFile.getAbsolutePath());
        }
        File tmpPath = cacheFile.getParentFile();
        // The recorder writes to a uniquely named temp file beside the cache file, so a partial
        // recording never sits under the cache name. The shared directory also lets ATOMIC_MOVE
        // work.
        String tmpDstFileName = ".tmp_" + System.nanoTime() + ".mp4";
        File tempFile = new File(tmpPath, tmpDstFileName);
        BaseRecorder imgRecorder = null;
        try {
            // The recorder reads the image from the current uri, which is replaced by the
            // cached video on success.
            imgRecorder = new ImageToVideoRecorder(imageItem.uri, tempFile, videoQuality);
            imgRecorder.prepare();
            imgRecorder.stop();
            // the recorder log is only dumped when recording itself failed
            imgRecorder = null;
            // Opening in append mode leaves the content intact, and sync() pushes it to disk
            // before the rename.
            try (FileOutputStream fOut = new FileOutputStream(tempFile, true)) {
                fOut.getFD().sync();
            }
            if (SystemInfo.INSTANCE.isSupported()) {
                Files.move(tempFile.toPath(), cacheFile.toPath(),
                        StandardCopyOption.ATOMIC_MOVE,
                        StandardCopyOption.REPLACE_EXISTING);
            } else {
                tempFile.renameTo(cacheFile);
            }
            // 验证MP4文件格式
            if (!VideoUtils.isValidMp4(cacheFile)) {
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                Logger.error("P2VUtils", "process: invalid mp4 file: " + cacheFile.getAbsolutePath());
                CrashReporter.log(" p2v=>invalid mp4 file: " + cacheFile.getAbsolutePath());
                return;
            }

            imageItem.uri = Uri.fromFile(cacheFile);
            imageItem.mediaType = 1;
        } catch (Exception e) {
            if (imgRecorder != null) {
                imgRecorder.dumpLog();
            }
            CrashReporter.logException(e);
        } finally {
            if (tempFile.exists()) {
                tempFile.delete(); // 清理临时文件
            }
        }
    }

    /**
     * Asynchronously converts a photo to a video file
     *
     * @param imageItem    The image to convert to video
     * @param videoQuality The quality setting for the video conversion
     * @param callback     Callback invoked when conversion completes
     */
    public static void convertPhotoToVideoAsync(CollageImageModel imageItem, int videoQuality, CompletionCallback callback) {
        // The callback runs on the worker thread and also fires when conversion was skipped or
        // failed. Callers must check mediaType to tell the cases apart.
        new Thread(() -> {
            convertPhotoToVideo(imageItem, videoQuality);
            callback.onComplete();
        }).start();
    }

    /**
     * Callback interface for conversion completion events
     */
    public interface CompletionCallback {
        void onComplete();
    }
}
