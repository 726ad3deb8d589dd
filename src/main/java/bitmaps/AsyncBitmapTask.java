/*
 * Serves bitmaps into ImageViews, usually list rows. load shows a cached bitmap at once. Otherwise
 * it puts a LoadingDrawable that points back to a new Task into the view, and queues the task on a
 * shared pool. The task waits while scrolling is set, calls the subclass's decode, caches the
 * result, and posts it to the main thread. There it is shown only if the view still carries that
 * same task. attach must run before load for anything to be cached, and destroy drops the cache.
 */
package bitmaps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import imagecache.ImageLoaderConfig;
import imageloader.ImageLoader;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of thumbnail loaders for lists: decode() runs on a background thread, results go into a
 * memory cache keyed by the load key and into the ImageView on the main thread. setScrolling
 * holds new decodes while a list flings; setPaused drops pending work (screen paused).
 */
public abstract class AsyncBitmapTask extends ImageLoader {

    /**
     * Shared by every instance, so at most two decodes run at once across all loaders; daemon
     * threads do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "AsyncBitmapTask");
        t.setDaemon(true);
        return t;
    });
    /**
     * Results are posted here because views may only be touched on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final Context context;
    protected final int desiredLongSide;
    private final Resources resources;
    private Bitmap loadingBitmap;
    private LruCache<String, Bitmap> memoryCache;
    private final Object pauseLock = new Object();
    /**
     * Guarded by pauseLock; worker tasks wait on that lock while this is true.
     */
    private boolean scrolling;
    /**
     * Volatile because workers read it after leaving the lock.
     */
    private volatile boolean paused;

    protected AsyncBitmapTask(Context context, int desiredLongSide) {
        this.context = context;
        this.desiredLongSide = desiredLongSide;
        this.resources = context.getResources();
    }

    /** Decodes the bitmap for the data given to load(); runs on a worker thread. */
    protected abstract Bitmap decode(Object input) throws IOException;

    public void setLoadingImage(int resId) {
        loadingBitmap = BitmapFactory.decodeResource(resources, resId);
    }

    public void attach(FragmentManager fragmentManager, ImageLoaderConfig.Builder config) {
        // Capacity is in kilobytes to match sizeOf: a 400x300 ARGB_8888 bitmap is 480000 bytes,
        // counted as 468.
        memoryCache = new LruCache<String, Bitmap>(config.getMemoryCacheSizeKb()) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    @Override
    public void load(String key, Object[] data, ImageView imageView) {
        if (key == null || imageView == null) return;
        Bitmap cached = memoryCache != null ? memoryCache.get(key) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        Task pending = taskOf(imageView);
        if (pending != null) {
            // The view already waits for this key, so a second task would duplicate the decode.
            if (key.equals(pending.key)) return;
            // The older task then skips its decode, or skips its result if the decode already ran.
            pending.cancelled = true;
        }
        Task task = new Task(key, imageView);
        // The drawable is how taskOf later finds which task currently owns the view.
        imageView.setImageDrawable(new LoadingDrawable(resources, loadingBitmap, task));
        executor.execute(() -> task.run(data));
    }

    public void setScrolling(boolean scrolling) {
        synchronized (pauseLock) {
            this.scrolling = scrolling;
            // Wakes every waiting task so it rechecks scrolling and cancelled.
            if (!scrolling) pauseLock.notifyAll();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        // Clearing scrolling wakes waiting tasks; while paused they then return without decoding.
        setScrolling(false);
    }

    public void flush() {
        if (memoryCache != null) memoryCache.evictAll();
    }

    public void destroy() {
        flush();
        memoryCache = null;
    }

    private static Task taskOf(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Yields null for any other drawable, or once the task has been collected.
        return drawable instanceof LoadingDrawable ? ((LoadingDrawable) drawable).task.get() : null;
    }

    private class Task {
        final String key;
        /**
         * Weak so that a queued task does not keep a discarded view alive.
         */
        final WeakReference<ImageView> viewRef;
        volatile boolean cancelled;

        Task(String key, ImageView imageView) {
            this.key = key;
            this.viewRef = new WeakReference<>(imageView);
        }

        void run(Object[] data) {
            synchronized (pauseLock) {
                // Rechecked after each wake, since notifyAll wakes all waiters and waits may end
                // spuriously.
                while (scrolling && !cancelled) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            if (cancelled || paused) return;
            Bitmap bitmap = null;
            try {
                bitmap = decode(data);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            if (bitmap == null) return;
            // Read once into a local because destroy on another thread may null the field between
            // the check and the put.
            LruCache<String, Bitmap> cache = memoryCache;
            if (cache != null) cache.put(key, bitmap);
            final Bitmap result = bitmap;
            mainHandler.post(() -> {
                ImageView imageView = viewRef.get();
                // A recycled row may since have started a task for another key; identity with this
                // task decides.
                if (cancelled || imageView == null || taskOf(imageView) != this) return;
                imageView.setImageBitmap(result);
            });
        }
    }

    private static class LoadingDrawable extends BitmapDrawable {
        final WeakReference<Task> task;

        LoadingDrawable(Resources res, Bitmap bitmap, Task task) {
            super(res, bitmap);
            this.task = new WeakReference<>(task);
        }
    }
}
