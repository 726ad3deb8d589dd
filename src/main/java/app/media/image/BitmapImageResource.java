/*
 * Wraps a bitmap, decoded from a drawable resource or loaded from an asset path, as an
 * ImageResource whose other metadata getters return null, 0 or an empty tag array.
 */
package app.media.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.media2.AssetLoader;

import java.io.File;

public class BitmapImageResource implements ImageResource {

    private Bitmap bitmap;
    private File file;

    private int resourceId;

    /**
     * resourceId is kept for getResourceId; drawableResId only selects the image to decode.
     */
    public BitmapImageResource(int drawableResId, int resourceId, Resources resources) {
        this.resourceId = resourceId;
        bitmap = BitmapFactory.decodeResource(resources, drawableResId);
    }

    public BitmapImageResource(String imagePath) {
        bitmap = AssetLoader.loadAsset(imagePath);
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String[] getTags() {
        return new String[0];
    }

    @Override
    public String getCoverPath() {
        return null;
    }

    @Override
    public int getResourceId() {
        return resourceId;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * Returns the stored bitmap. Only when that is null and file is set does it decode the file,
     * then keeps the result for later calls.
     */
    @Override
    public Bitmap getBitmap() {
        if (bitmap == null && file != null) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return bitmap;
    }
}
