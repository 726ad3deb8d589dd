package imagecache;

import android.content.Context;

/**
 * Cache settings for a bitmaps.AsyncBitmapTask loader (imageloader.BitmapFetcher): the cache name
 * and the share of the app's memory the thumbnail cache may take.
 */
public class ImageLoaderConfig {

    public static class Builder {

        public final Context context;
        public final String name;
        public float memoryCacheRatio = 0.1f;
        /** The loader keeps thumbnails in memory only; a disk cache is not kept. */
        public boolean enableDiskCache = true;

        public Builder(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        /** Share of Runtime.maxMemory() for the memory cache. */
        public Builder setMemoryCacheRatio(float ratio) {
            memoryCacheRatio = ratio;
            return this;
        }

        /** Memory cache size in kilobytes. */
        public int getMemoryCacheSizeKb() {
            return Math.round(memoryCacheRatio * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
