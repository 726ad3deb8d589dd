/*
 * Loads bitmaps into ImageViews off the main thread. Each public load method calls
 * isAlreadyLoading, which returns early for an equal pending source and cancels a different one.
 * It then sets a TaskDrawable holding the placeholder and a weak link to a new ImageTask, and
 * queues that task with an integer selector and its arguments. One shared worker thread runs
 * decode, which switches on the selector. The result is posted to the main thread, where deliver
 * shows it only if the task is not cancelled and is still attached to the view.
 */
package imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.media2.AssetLoader;
import app.media2.BitmapIO;
import app.media2.BitmapSources;
import app.media2.BitmapTransforms;

import crashlog.CrashReporter;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ImageLoader {

    /**
     * Bound to the main looper, so deliver and therefore every ImageView update runs on the UI
     * thread.
     */
    private static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    /**
     * One worker decodes queued tasks one at a time in submission order. As a daemon thread it
     * does not keep the process alive.
     */
    private static final ExecutorService backgroundExecutor =
            Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "ImageLoader");
                t.setDaemon(true);
                return t;
            });

    /**
     * Runs on the worker thread. params goes to decode unchanged, so params[0] is the selector
     * that decode switches on.
     */
    private static void execute(ImageTask task, Object... params) {
        backgroundExecutor.execute(() -> {
            try {
                Bitmap result = task.decode(params);

                // A task cancelled while decoding recycles its bitmap here instead of posting it.
                // deliver checks again because cancel can still happen after the post.
                if (task.isCancelled()) {
                    if (result != null && !result.isRecycled()) {
                        result.recycle();
                    }
                    return;
                }

                mainHandler.post(() -> task.deliver(result));
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.logException(e);
                // A failed task that is not cancelled still gets deliver(null), which leaves the
                // placeholder in place because deliver ignores null bitmaps.
                if (!task.isCancelled()) {
                    mainHandler.post(() -> task.deliver(null));
                }
            }
        });
    }

    /**
     * One load request. cancel runs on the main thread while decode runs on the worker, hence the
     * AtomicBoolean flag.
     */
    private static class ImageTask {

        /**
         * Weak so a queued task does not keep a discarded ImageView alive; deliver skips a view
         * that has been collected.
         */
        private final WeakReference viewRef;
        private final AtomicBoolean cancelled =
                new AtomicBoolean(false);

        /**
         * Key compared with equals in isAlreadyLoading: the Uri for loadUri, otherwise the string
         * the caller passed.
         */
        Object source;

        ImageTask(ImageView imageView, Object source) {
            this.viewRef = new WeakReference<>(imageView);
            this.source = source;
        }

        public void cancel() {
            cancelled.set(true);
        }

        public boolean isCancelled() {
            return cancelled.get();
        }

        protected Bitmap decode(Object... params) {

            // Skips all work for a task cancelled before the worker reached it.
            if (isCancelled()) return null;

            Bitmap source = null;
            Bitmap result = null;

            try {

                // The argument layout comes from the public load methods. For example, loadUri
                // queues 1, uri, width, height, cornerRadius, read here as params[1] to params[4].
                switch ((int) params[0]) {

                    case 1:
                        source = BitmapIO.readBitmap(
                                (Uri) params[1],
                                (Integer) params[2],
                                (Integer) params[3]
                        );

                        if (source == null) break;
                        result = source;
                        // A task cancelled after reading returns the unrounded bitmap, which
                        // execute then recycles.
                        if (isCancelled()) break;

                        int roundness = (int) params[4];
                        if (roundness > 0) {
                            Bitmap rounded =
                                    BitmapTransforms.roundCorners(source, roundness);

                            // roundCorners may return its own input, so the source is recycled
                            // only when a separate rounded copy was made.
                            if (rounded != source && !source.isRecycled()) {
                                source.recycle();
                            }

                            result = rounded;
                        }
                        break;

                    case 2:
                        result = AssetLoader.loadAssetSampled(
                                (String) params[1],
                                (Integer) params[2]
                        );
                        break;

                    case 3:
                        result = BitmapSources.loadThumbnail(
                                (Uri) params[1],
                                (boolean) params[2]
                        );
                        break;

                    case 4:
                        Bitmap bitmap =
                                BitmapSources.loadFileThumbnail(
                                        (String) params[1]
                                );
                        result = bitmap;
                        break;

                    case 5:
                        // Returns at once; decodeFile handles download failures itself and returns
                        // null for them.
                        return decodeFile(
                                (File) params[1],
                                (String) params[2],
                                (int) params[3],
                                (int) params[4]
                        );
                }

            } catch (OutOfMemoryError | Exception e) {
                // Out-of-memory errors are caught as well. Any partial result is recycled and the
                // task yields null.
                CrashReporter.logException(e);
                if (result != null && !result.isRecycled()) {
                    result.recycle();
                }
                result = null;
            }

            return result;
        }

        protected void deliver(Bitmap bitmap) {
            // A bitmap that arrives after cancellation is recycled, since nothing will display it.
            if (isCancelled()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return;
            }

            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null && bitmap != null) {
                // Guards views reused for other images: if a newer request has replaced the
                // TaskDrawable, this older bitmap is not shown.
                if (this == taskOf(imageView)) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        /**
         * Reads the file at w_dir when it exists. If that yields null because the file is absent
         * or unreadable, it downloads remote into w_dir and reads again. A download IOException is
         * printed and null is returned, and a null w_dir or remote returns null at once.
         */
        private Bitmap decodeFile(File w_dir, String remote, int wid, int hgt) {
            Bitmap bmp = null;
            if (w_dir != null && remote != null) {
                if (w_dir.exists()) {
                    bmp = BitmapIO.readBitmap(Uri.fromFile(w_dir), wid, hgt);
                }

                if (bmp == null) {
                    try {
                        BitmapIO.downloadImageToFile(remote, w_dir);
                        return BitmapIO.readBitmap(Uri.fromFile(w_dir), wid, hgt);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return bmp;
        }
    }

    /**
     * Placeholder that marks which task owns a view. The task is weakly held, so getTask can
     * return null once the task is collected.
     */
    private static class TaskDrawable extends BitmapDrawable {

        private final WeakReference taskRef;

        TaskDrawable(Resources res, Bitmap bitmap, ImageTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<>(task);
        }

        ImageTask getTask() {
            return (ImageTask) taskRef.get();
        }
    }

    /**
     * Takes the task from the view's TaskDrawable, falls back to a TaskDrawable stored as the
     * view's tag, and otherwise returns null.
     */
    private static ImageTask findTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TaskDrawable) {
                return ((TaskDrawable) drawable).getTask();
            } else if (imageView.getTag() != null && imageView.getTag() instanceof TaskDrawable) {
                return ((TaskDrawable) imageView.getTag()).getTask();
            }
        }

        return null;
    }

    /**
     * True means an equal source is already pending, so the caller skips the load. A task for a
     * different source is cancelled and false returned, as it is when the view has no task.
     */
    private static boolean isAlreadyLoading(Object source, ImageView imageView) {
        if (source != null && imageView != null) {
            ImageTask task = findTask(imageView);
            if (task != null) {
                boolean samePath = source.equals(task.source);
                if (!samePath) {
                    task.cancel();
                }

                return samePath;
            }
        }

        return false;
    }

    static ImageTask taskOf(ImageView imageView) {
        return findTask(imageView);
    }

    /* ========================================================= */
    /* Public API                                                */
    /* ========================================================= */

    /** Loads the image for key, decoded from data, into imageView (list loaders). */
    public abstract void load(String key, Object[] data, ImageView imageView);

    public static void loadUri(
            Context context,
            Uri uri,
            ImageView imageView,
            Bitmap placeholder,
            int desiredWidth,
            int desiredHeight,
            int cornerRadius
    ) {
        // Calling twice with the same uri before the first load finishes starts only one decode; a
        // different uri cancels the first task.
        if (context != null && uri != null && imageView != null && !isAlreadyLoading(uri, imageView)) {
            ImageTask task = new ImageTask(imageView, uri);
            imageView.setImageDrawable(new TaskDrawable(context.getResources(), placeholder, task));
            execute(task, 1, uri, desiredWidth, desiredHeight, cornerRadius);
        }
    }

    public static void loadUrl(Context context, String assetName, ImageView imageView, Bitmap placeholder, int orderingMode) {
        if (context != null && assetName != null && imageView != null && !isAlreadyLoading(assetName, imageView)) {
            ImageTask task = new ImageTask(imageView, assetName);
            imageView.setImageDrawable(new TaskDrawable(context.getResources(), placeholder, task));
            // Queues selector 2, decoded by AssetLoader.loadAssetSampled with assetName and
            // orderingMode.
            execute(task, 2, assetName, orderingMode);
        }
    }

    public static void loadAsset(Context context, String asset, ImageView imageView) {
        if (context != null && asset != null && imageView != null && !isAlreadyLoading(asset, imageView)) {
            ImageTask task = new ImageTask(imageView, asset);
            imageView.setImageDrawable(new TaskDrawable(context.getResources(), null, task));
            // No placeholder is set. Selector 4 decodes through BitmapSources.loadFileThumbnail
            // with the asset string.
            execute(task, 4, asset);
        }
    }

    public static void loadFile(Context context, File w_dir, String uniq_id, ImageView imageView, Bitmap placeholder, int desiredWidth, int desiredHeight) {
        // Deduplication keys on uniq_id, which decodeFile also receives as the remote download
        // source; w_dir is the file it reads and writes.
        if (context != null && w_dir != null && uniq_id != null && imageView != null && !isAlreadyLoading(uniq_id, imageView)) {
            ImageTask task = new ImageTask(imageView, uniq_id);
            imageView.setImageDrawable(new TaskDrawable(context.getResources(), placeholder, task));
            execute(task, 5, w_dir, uniq_id, desiredWidth, desiredHeight);
        }
    }

}
