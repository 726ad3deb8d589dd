/*
 * Fragment that loads collage template thumbnails through a bitmap fetcher and reports clicked
 * templates to a listener. initThumbnailLoader must run before loadThumbnail, because
 * loadThumbnail uses the fetcher without a null check. The pause, resume and destroy callbacks
 * pause, flush, resume and destroy the fetcher when it exists. A click is turned into a position
 * counted only among items with the same cell count. CollageLayout items are looked up in the
 * secondary list and all others in the primary list.
 */
package app.textedit;

import shape.CollageLayout;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import collage.CollageModel;

import imagecache.ImageLoaderConfig;

import imageloader.BitmapFetcher;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import media.MediaItem;

public class TemplateFragment extends Fragment {

    public interface Listener {
        void onItemSelected(CollageModel item, int position);
    }

    private Listener listener;
    /**
     * Searched for clicked items that are not CollageLayout; each element is cast to CollageModel
     * when a click is resolved, so other element types throw ClassCastException.
     */
    protected List primaryItems2;
    /**
     * Searched for clicked CollageLayout items, with the same cast rule as the primary list.
     */
    protected List secondaryItems2;
    protected int countPerPage;

    private BitmapFetcher previewPlayer;

    /**
     * Needs an attached fragment, since getContext is dereferenced directly; the cache name
     * carries the app version code, so each app version gets a separate cache, and a quarter of
     * the memory budget goes to the memory cache.
     */
    protected void initThumbnailLoader(int placeHolder) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 decodes at two bytes per pixel and drops the alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        //creating the cache
        ImageLoaderConfig.Builder cacheParams;
        // Stays 0 if the package lookup throws, giving the cache name "myopthumb0".
        int versionCode = 0;
        try {
            Context context = getContext();
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // For version code 12 the cache is named "myopthumb12".
        cacheParams = new ImageLoaderConfig.Builder(getContext(), "myopthumb" + versionCode);
        cacheParams.setMemoryCacheRatio(0.25f);
        previewPlayer = new BitmapFetcher(getContext().getApplicationContext(), placeHolder, options);
        // Attaching through the child fragment manager ties the fetcher's cache to this fragment.
        previewPlayer.attach(getChildFragmentManager(), cacheParams);
    }

    /**
     * Loads thumbnail images.
     */
    public void loadThumbnail(String prefix, ImageView thumbView, MediaItem imageItem) {
        if (thumbView == null) return;
        if (imageItem == null) return;
        // The key is the prefix, the item's simple class name and, for CollageLayout, its layout
        // key; prefix "t_" and layout key "3a" give "t_CollageLayout3a", while other item types of
        // one class depend on the prefix alone to differ.
        String thumbUri = prefix + imageItem.getClass().getSimpleName();
        if (imageItem instanceof CollageLayout) {
            thumbUri += ((CollageLayout) imageItem).getKey();
        }
        // The item's thumbnail bitmap travels with the key so the fetcher can fill the view on a
        // cache miss.
        previewPlayer.load(thumbUri, new Object[]{2, imageItem.getThumbnail()}, thumbView);
    }

    /**
     * Keeps only items whose cell count equals viewType and returns the item's position in that
     * filtered list; with cell counts [2, 3, 2, 2] and the last item clicked, the filtered list
     * holds three items and the result is 2.
     */
    private int indexWithinType(List list, int viewType, MediaItem photoItem) {
        List itemsOfType = new ArrayList();
        for (MediaItem item : (List<MediaItem>) list) {
            if (((CollageModel) item).getCellCount() == viewType) {
                itemsOfType.add(item);
            }
        }
        int index = itemsOfType.indexOf(photoItem);
        // An item absent from its group reports position 0, not -1.
        if (index == -1) index = 0;
        return index;
    }

    /**
     * The item must be a CollageModel and setListener must have been called, or the cast or the
     * listener call throws.
     */
    public void notifyItemClicked(MediaItem item) {
        CollageModel model = (CollageModel) item;
        int viewType = model.getCellCount();
        int index = 0;
        if (item instanceof CollageLayout) {
            index = indexWithinType(secondaryItems2, viewType, item);
        } else {
            index = indexWithinType(primaryItems2, viewType, item);
        }
        // The position passed on is relative to items of the same cell count, not to the whole
        // list.
        listener.onItemSelected(model, index);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // The fetcher is null when initThumbnailLoader never ran.
        if (previewPlayer != null) {
            previewPlayer.destroy();
        }
        Logger.debug("TemplateFragment", "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("TemplateFragment", "onPause()");
        if (previewPlayer != null) {
            // Clears scrolling and pauses loading before flushing, so no new loads start while the
            // fragment is paused.
            previewPlayer.setScrolling(false);
            previewPlayer.setPaused(true);
            previewPlayer.flush();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("TemplateFragment", "onResume()");
        if (previewPlayer != null) {
            // Undoes the pause set in onPause; scrolling stays off until something sets it again.
            previewPlayer.setPaused(false);
        }
    }
}
