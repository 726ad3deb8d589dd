/*
 * Wraps one file path as a MediaArtwork. getIconBitmap loads the image through
 * AssetLoader.loadAssetSampled with the argument 4 on the first call and keeps the result,
 * getPaths returns that single path, and getType returns 0.
 */
package app.media4;

import android.graphics.Bitmap;

import app.media2.AssetLoader;

/**
 * Artwork backed by a single file path. Only getPaths and getIconBitmap carry data; the text
 * getters return null.
 */
public class FileArtwork implements MediaArtwork
{
    private final String path;
    private Bitmap cachedBitmap;

    public FileArtwork(String path) {
        this.path = path;
    }

    @Override
    public String getName() { return null; }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getSubtitle() { return null; }

    @Override
    public String getTitle() { return null; }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String[] getPaths() {
        // A new one-element array is built on each call.
        return new String[]{path};
    }

    @Override
    public Bitmap getIconBitmap() {
        // A null load result is not cached, so the next call tries again.
        if(cachedBitmap == null) {
            cachedBitmap = AssetLoader.loadAssetSampled(path, 4);
        }
        return cachedBitmap;
    }

}
