/*
 * Puts images into ImageViews. One path shows a dimmed, blurred background made from a bitmap: it
 * scales the bitmap down to at most 300 px wide, then runs RenderScript's intrinsic blur on an
 * ARGB_8888 copy. The other path loads Welvodex and Photo images. Both loaders start a new Thread
 * per call, decode there, and hand every view change back through ImageView.post. After a
 * download, they save the bitmap to disk and persist its path in WelvodexDatabase, so later loads
 * read the file instead.
 */
package app.welvodex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.widget.ImageView;

import com.welvodex.db.WelvodexDatabase;
import com.welvodex.model.Welvodex;
import com.welvodex.model.Photo;

import app.res_ids.DrawableIds;

import logging.Logger;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public abstract class ImageUtils {

    public static void showBlurredBackground(Context ctx, ImageView locationImage, Bitmap bitmap) {
        try {
            // Integer math multiplies before dividing to keep precision. A 1200x800 bitmap becomes
            // 300x200, and a bitmap narrower than 300 px keeps its size.
            int width = Math.min(300, bitmap.getWidth());
            int height = bitmap.getHeight() * width / bitmap.getWidth();
            Bitmap tempBm = Bitmap.createScaledBitmap(bitmap, width, height, true);
            Bitmap result = blurBitmap(ctx, tempBm, 12f, 1f);
            // createScaledBitmap can hand back the input when the size is unchanged, and
            // blurBitmap returns its input on error. So tempBm is recycled only when it is a
            // separate, unused copy.
            if (tempBm != result && tempBm != bitmap)
                tempBm.recycle();
            // A null result, from a recycled source, leaves the view as it was.
            if (result != null) {
                locationImage.setImageBitmap(result);
                locationImage.setAlpha(0.8f);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the view is cleared rather than left showing a stale image.
            locationImage.setImageDrawable(null);
        }
    }

    private static Bitmap blurBitmap(Context mContext, Bitmap orig, float blur, float scale) {
        // ScriptIntrinsicBlur only accepts a radius between 1 and 25
        if (blur < 1)
            blur = 1;
        if (blur > 25)
            blur = 25;

        Bitmap blurred = null;
        if (orig != null) {
            try {
                if (orig.isRecycled()) {
                    return null;
                }

                // A scale of 1 keeps the size, while 2 would halve it, for example 300x200 into
                // 150x100.
                int width = Math.round(orig.getWidth() / scale);
                int height = Math.round(orig.getHeight() / scale);

                // Zero dimensions are raised to 1, because createScaledBitmap rejects a width or
                // height of 0.
                blurred = Bitmap.createScaledBitmap(orig, width > 0 ? width : 1, height > 0 ? height : 1, true);

                Bitmap.Config bitmapConfig = blurred.getConfig();
                // The blur uses a U8_4 element, which needs 4 bytes per pixel. Other configs, and
                // the caller's own bitmap, are copied to a mutable ARGB_8888 bitmap first.
                if (bitmapConfig != Bitmap.Config.ARGB_8888 || blurred == orig) {
                    Bitmap swap = blurred.copy(Bitmap.Config.ARGB_8888, true);
                    // The caller's bitmap is never recycled here; only a scaled copy this method
                    // made is freed.
                    if (blurred != orig) {
                        blurred.recycle();
                    }
                    blurred = swap;
                }

                RenderScript rs = null;
                Allocation input = null;
                Allocation output = null;
                ScriptIntrinsicBlur blurScript = null;
                try {
                    rs = RenderScript.create(mContext);
                    blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                    input = Allocation.createFromBitmap(rs, blurred);
                    // Both allocations are backed by the same bitmap, and copyTo then writes the
                    // blur into it, so the bitmap returned is the one blurred in place.
                    output = Allocation.createFromBitmap(rs, blurred);
                    blurScript.setRadius(blur);
                    blurScript.setInput(input);
                    blurScript.forEach(output);
                    output.copyTo(blurred);
                } finally {
                    if (input != null) {
                        input.destroy();
                    }
                    if (output != null) {
                        output.destroy();
                    }
                    if (blurScript != null) {
                        blurScript.destroy();
                    }
                    if (rs != null) {
                        rs.destroy();
                    }
                }
            } catch (Exception e) {
                Log.e("ImageUtils", "Error creating blurred bitmap", e);
                // On error the caller gets its own bitmap back unblurred, which
                // showBlurredBackground then displays.
                return orig;
            }
        }

        return blurred;
    }

    /**
     * Tries, in order, the bitmap cached on the Welvodex, the local file, then the URL. A download
     * is saved to disk and its path persisted, so later loads skip the network. Ends with either
     * the bitmap or the add icon.
     */
    public static void loadObtatixBitmap(ImageView imageView, Welvodex welvodex, boolean isOriginal) {
        Thread thread = new Thread(() -> {
            // isOriginal chooses the source photo's path, URL and cache field; false chooses the
            // generated result's.
            String localPath = isOriginal ? welvodex.getPhotoPath() : welvodex.getResultPath();
            String url = isOriginal ? welvodex.getPhotoUrl() : welvodex.getResultUrl();
            Bitmap bitmap = isOriginal ? welvodex.photoBitmap : welvodex.resultBitmap;

            Logger.debug("ImageUtils", "Loading bitmap for Obtatix: " + welvodex.getId() + ", loadOriginal: " + isOriginal + ", path: " + localPath + ", url: " + url);
            // A bitmap already cached on the Welvodex skips both the disk and the network.
            if (bitmap == null) {
                if (localPath != null) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        // decodeFile returns null for a file it cannot decode, which lets the URL
                        // be tried next.
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    }
                }
                if (bitmap == null && url != null) {
                    // Show the placeholder while the image is downloaded
                    imageView.post(() -> {
                        imageView.setImageResource(DrawableIds.aiPlaceholder);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    });
                    try {
                        // try-with-resources closes the stream even if decoding throws.
                        try (InputStream in = new URL(url).openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        File file = DownloadUtils.saveBitmap(bitmap, false);
                        // The original photo's path is stored on its Photo row, and the result's
                        // path on the Welvodex row.
                        if (isOriginal) {
                            welvodex.getPhoto().setPhotoPath(file.getAbsolutePath());
                            WelvodexDatabase.getInstance().savePhoto(welvodex.getPhoto());
                        } else {
                            welvodex.setResultPath(file.getAbsolutePath());
                            WelvodexDatabase.getInstance().saveWelvodex(welvodex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Caching null leaves the cache empty, so the next call tries the file and URL
                // again.
                if (isOriginal) {
                    welvodex.photoBitmap = bitmap;
                } else {
                    welvodex.resultBitmap = bitmap;
                }
            }

            if (bitmap != null) {
                final Bitmap finalBitmap = bitmap;
                // Views may only be changed on the UI thread, so results are posted from this
                // worker thread.
                imageView.post(() -> {
                    imageView.setImageBitmap(finalBitmap);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                });
            } else {
                // A failed load ends on the same placeholder shown during the download.
                imageView.post(() -> {
                    imageView.setImageResource(DrawableIds.aiPlaceholder);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                });
            }
        });

        thread.start();
    }

    /**
     * Same order as loadObtatixBitmap but without an in-memory cache or placeholder. If nothing
     * loads, the view is left untouched.
     */
    public static void loadPhotoBitmap(ImageView imageView, Photo photo) {
        final Thread thread = new Thread(() -> {
            String localPath = photo.getPhotoPath();
            String url = photo.getPhotoUrl();
            Logger.debug("ImageUtils", "Loading bitmap for photo, path: " + localPath + ", url: " + url);
            Bitmap bitmap = null;
            // A stale path whose file no longer exists falls through to the URL.
            if (localPath != null) {
                File imgFile = new File(localPath);
                if (imgFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                }
            }
            if (bitmap == null && url != null) {
                try {
                    try (InputStream in = new URL(url).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    // The saved file's path replaces the old one on the Photo row, so the next
                    // load reads from disk.
                    localPath = DownloadUtils.saveBitmap(bitmap, false).getAbsolutePath();
                    photo.setPhotoPath(localPath);
                    WelvodexDatabase.getInstance().savePhoto(photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                final Bitmap finalBitmap = bitmap;
                imageView.post(() -> {
                    imageView.setImageBitmap(finalBitmap);
                    // Photos are cropped to fill the view, unlike the fitted Welvodex images.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                });
            }
        });

        thread.start();
    }
}
