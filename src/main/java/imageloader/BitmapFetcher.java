/*
 * Decodes a bitmap for AsyncBitmapTask from a parameter array whose first element picks the
 * source. Selectors 0 and 1 load a media thumbnail for the long id in the second element, passing
 * false or true to both calls. Selector 2 returns a bitmap supplied directly. Any other selector
 * yields null.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.media2.BitmapSources;
import app.media2.MediaStoreUtils;

import bitmaps.AsyncBitmapTask;

import java.io.IOException;

public class BitmapFetcher extends AsyncBitmapTask {

    public BitmapFetcher(Context context, int desiredLongSide, BitmapFactory.Options options) {
        super(context, desiredLongSide);
    }

    @Override
    protected Bitmap decode(Object input) throws IOException {
        Object[] params = (Object[]) input;
        switch ((int) params[0]) {
            case 0:
                return BitmapSources.loadThumbnail(
                        MediaStoreUtils.getMediaUri((long) params[1], false), false);
            case 1:
                return BitmapSources.loadThumbnail(
                        MediaStoreUtils.getMediaUri((long) params[1], true), true);
            case 2:
                return (Bitmap) params[1];
        }
        return null;
    }
}
