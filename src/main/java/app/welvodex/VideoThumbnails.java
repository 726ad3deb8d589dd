/*
 * Fills an ImageView with a frame from a Welvodex video result, doing the work on a new background
 * thread. loadThumbnail first posts a placeholder and makes sure the video exists locally,
 * downloading it when needed. It then hands the path to createThumbnail and posts the bitmap back
 * to the view.
 */
package app.welvodex;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.welvodex.db.WelvodexDatabase;
import com.welvodex.model.Welvodex;

import app.res_ids.DrawableIds;
import crashlog.CrashReporter;
import logging.Logger;

import java.io.File;

public abstract class VideoThumbnails {
	
	/**
	 * Returns null instead of throwing when the path is null, the file is missing, the platform
	 * gives no frame, or any exception occurs.
	 */
	private static Bitmap createThumbnail(String mediaPath) {
		try {
			Logger.debug("VideoUtils", "Generating thumbnail for video: " + mediaPath);

			if (mediaPath != null && new File(mediaPath).exists()) {
				Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(
						mediaPath, 2);

				if (thumbnail != null) {
					Logger.debug("VideoUtils", "Successfully generated video thumbnail");
				} else {
					Logger.warn("VideoUtils", "Failed to generate video thumbnail");
				}

				return thumbnail;
			} else {
				Logger.warn("VideoUtils", "Video file does not exist: " + mediaPath);
				return null;
			}
		} catch (Exception e) {
			Logger.warn("VideoUtils", "Error generating video thumbnail: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	public static void loadThumbnail(final ImageView imageView, Welvodex welvodex) {
		new Thread(() -> {
			String pathOfWelvodex = welvodex.getResultPath();
			String resultUrl = welvodex.getResultUrl();
			Logger.debug("VideoUtils", "Loading video thumbnail for path: " + pathOfWelvodex + ", url: " + resultUrl);

			// View changes go through post because this code runs off the main thread.
			imageView.post(() -> {
				imageView.setImageResource(DrawableIds.aiPlaceholder);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			});

			try {
				File videoFile;
				// With no stored path, the video is downloaded to a new random file, and that path
				// is saved into the record and the database so later calls can reuse it.
				if (pathOfWelvodex == null) {
					videoFile = DownloadUtils.downloadVideo(resultUrl);
					pathOfWelvodex = videoFile.getAbsolutePath();
					welvodex.setResultPath(pathOfWelvodex);
					WelvodexDatabase.getInstance().update(welvodex);
				} else {
					videoFile = new File(pathOfWelvodex);
					// If a stored path points to a deleted file, the file is downloaded again from
					// the result URL to the same location, with no database update.
					if (!videoFile.exists()) {
						Logger.warn("VideoUtils", "Video file does not exist: " + pathOfWelvodex);
						DownloadUtils.downloadToFile(resultUrl, videoFile);
					}
				}

				Bitmap videoThumb = createThumbnail(pathOfWelvodex);

				if (videoThumb != null) {
					final Bitmap finalThumb = videoThumb;
					imageView.post(() -> {
						imageView.setImageBitmap(finalThumb);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					});
				} else {
					Logger.warn("VideoUtils", "Using placeholder as video thumbnail failed to generate");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				CrashReporter.logException(ex);
			}
		}).start();
	}
}
