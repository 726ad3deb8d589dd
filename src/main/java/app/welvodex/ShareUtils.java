/*
 * Exports a Welvodex result to the gallery or to other apps. saveToGallery branches on the type:
 * type 0 writes the in-memory resultBitmap through BitmapIO, type 1 passes the file at resultPath
 * to FileUtils.broadCast, and any other type does nothing. shareImage wraps resultPath in a
 * FileProvider content URI and opens a share chooser. Failures are shown in a toast or logged,
 * never thrown to the caller.
 */
package app.welvodex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.welvodex.model.Welvodex;

import app.media2.BitmapIO;
import app.media2.FileUtils;
import app.res_ids.StringIds2;

import logging.Logger;

import java.io.File;

public abstract class ShareUtils {
    public static void saveToGallery(Context context, Welvodex obtatix) {
        if (obtatix == null) {
            Logger.error("ShareUtils", "saveImage: obtatix is null");
            return;
        }
        // Nothing is saved unless resultBitmap was loaded beforehand, for example by
        // ImageUtils.loadObtatixBitmap.
        if (obtatix.getType() == 0) {
            Bitmap myBitmap = obtatix.resultBitmap;
            if (myBitmap != null) {
                try {
                    BitmapIO.saveBitmapToGallery(myBitmap, false, false);

                    Toast.makeText(context, context.getString(StringIds2.imageSavedMessage), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // The exception's own message is shown to the user as the toast text.
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Logger.error("ShareUtils", "saveImage: resultBitmap is null");
            }
        } else if (obtatix.getType() == 1) {
            String resultPath = obtatix.getResultPath();
            if (resultPath != null) {
                try {
                    File file = new File(resultPath);
                    // No file is copied here; the video must already be at resultPath, and only
                    // its file Uri and an empty StringBuilder are handed to broadCast.
                    Uri contentUri = Uri.fromFile(file);

                    FileUtils.broadCast(contentUri, new StringBuilder());

                    Toast.makeText(context, context.getString(StringIds2.videoSavedMessage), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Logger.error("ShareUtils", "saveVideo: resultPath is null");
            }
        }
    }

    public static void shareImage(Activity activity, Welvodex obtatix) {
        if (obtatix == null) {
            Logger.error("ShareUtils", "shareImage: obtatix is null");
            return;
        }
        try {
            // A null resultPath makes the File constructor throw NullPointerException, which the
            // catch below absorbs, so nothing is shared.
            File inFile = new File(obtatix.getResultPath());
            Uri bitmapUri = FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName() + ".files_provider",
                    inFile
            );

            Intent share = new Intent(Intent.ACTION_SEND);
            // Only type 1 is sent as video; every other type is labelled as a JPEG image.
            if (obtatix.getType() == 1) {
                share.setType("video/mp4");
            } else {
                share.setType("image/jpeg");
            }
            share.putExtra(Intent.EXTRA_STREAM, bitmapUri);
            activity.startActivity(Intent.createChooser(share, activity.getString(StringIds2.shareChooserTitle)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
