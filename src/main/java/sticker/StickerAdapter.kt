/*
 * Shows one sticker category as a grid of square thumbnails and lets the user toggle stickers in
 * and out of a selection. The category's selected list lives in a selection map shared across
 * categories, so the selection cap counts stickers from every category. Sizes come from the screen
 * width, and init picks a decode sample size from the first sticker. Each cell's tag holds its
 * position, which the shared click listener reads to toggle that sticker and report the new total
 * to the fragment.
 */
package sticker

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseApp
import imageloader.ImageLoader
import app.photopreview.Drawables
import app.photopreview.StringRes
import app.textedit.StickerGridFragment
import stickermodel.StickerCategory
import app.media2.AssetLoader
import app.media2.PackageUtils
import java.io.File

class StickerAdapter(
    private val fragment: StickerGridFragment,
    private val selectionMap: ArrayMap<String, MutableList<String>>?,
    private val maxSelection: Int,
    private val stickerCategory: StickerCategory,
    private val stickers: Array<String>) : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {
    private val activity = fragment.activity!!
    private val placeholderBitmap: Bitmap = BitmapFactory.decodeResource(activity.resources, Drawables.stickerPlaceholder)

    private val thumbnailSize: Int
    private val thumbnailPadding: Int
    private var sampleSize = 2

    /**
     * Looks up this category's list in the shared map, creating and storing an empty one if
     * absent, so later add and remove calls change the map itself; stays null when no map was
     * given.
     */
    private var selected: MutableList<String>? =
            selectionMap?.let { selectionMap ->
                var selectedStickers = selectionMap.get(stickerCategory.path)
                if (selectedStickers == null) {
                    selectedStickers = mutableListOf()
                    selectionMap.put(stickerCategory.path, selectedStickers)
                }
                selectedStickers
            }

    init {
        val screenWidth = BaseApp.getScreenWidth(activity)
        val cols = 4.0
        val colSpace = 0.05
        val colProportion = 0.8
        // Example with a screen width of 1080: thumbnail is 1080 * 0.8 / 4 = 216 and padding is
        // 1080 * 0.05 / 4 = 13.5, truncated to 13, so each cell takes 216 + 2 * 13 = 242 px
        // across.
        thumbnailSize = (screenWidth * colProportion / cols).toInt()
        thumbnailPadding = (screenWidth * colSpace / cols).toInt()

        val testOpts = BitmapFactory.Options()
        // Only the image bounds are read here, not the pixels; for assets the width is taken from
        // outWidth.
        testOpts.inJustDecodeBounds = true

        // Needs at least one sticker; the first one's width stands in for the whole category.
        val sample = stickers[0]
        val width = if (stickerCategory.type == 1) {
            // falls back to 500 when no bitmap is returned
            BitmapFactory.decodeFile(sample, testOpts)?.width ?: 500
        } else {
            AssetLoader.readAssetBitmap(sample, testOpts)
            testOpts.outWidth
        }

        sampleSize = 2
        // Example: width 512 gives 4; width 256 on a device that is not low-memory keeps 2.
        if (BaseApp.isLowMemoryClass(activity) || width > 300) {
            sampleSize = 4
        }
    }

    /**
     * Sums the selected lists of every category in the map, not only this one; returns 0 when
     * there is no map.
     */
    private fun countSelected(): Int {
        var count = 0
        selectionMap?.let {
            for ((_, value) in it) {
                value?.let { v ->
                    count += v.size
                }
            }
        }
        return count
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        val sticker = stickers[position]
        if (selected!!.contains(sticker)) {
            // translucent white marks a selected sticker
            holder.itemView.setBackgroundColor(-1593835521)
        } else {
            holder.itemView.setBackgroundResource(Drawables.stickerBackground)
        }

        val imageView = holder.imageView

        if (stickerCategory.type == 1) {
            ImageLoader.loadUri(activity, Uri.fromFile(File(sticker)), imageView, null, 500, 500, 0)
        } else {
            ImageLoader.loadUrl(activity, sticker, imageView, placeholderBitmap, sampleSize)
        }

        // The click listener reads this tag back to find which sticker was tapped; the image view
        // is the item view itself.
        imageView.tag = position
    }

    /**
     * Removing is allowed even at the cap, adding only below it. Example with a cap of 5 and 5
     * selected: tapping a selected sticker drops the count to 4, while tapping an unselected one
     * shows the toast and leaves 5. The fragment gets the count either way.
     */
    private val clickListener = View.OnClickListener { view ->
        var count = countSelected()
        if (count < maxSelection || selected?.contains(stickers[view.tag as Int]) == true) {
            val position = view.tag as Int
            val sticker = stickers[position]

            if (selected?.contains(sticker) == true) {
                selected?.remove(sticker)
                count--
                view.setBackgroundResource(Drawables.stickerBackground)
            } else {
                selected?.add(sticker)
                count++
                view.setBackgroundColor(-1593835521)
            }
        } else {
            PackageUtils.showCenteredToast(activity, activity.getString(StringRes.maxStickersSelected, maxSelection))
        }
        fragment.updateCountText(count)

    }

    class StickerViewHolder(itemView: View, listener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {
        /**
         * Safe to cast because onCreateViewHolder always passes a bare ImageView as the item view.
         */
        val imageView: ImageView = itemView as ImageView

        init {
            itemView.setOnClickListener(listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val imageView = ImageView(parent.context)

        val params = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = thumbnailSize
        params.height = thumbnailSize
        // The same value is used for the outer margin and the inner padding, so the gap between
        // images is twice the padding.
        params.setMargins(thumbnailPadding, thumbnailPadding,
                thumbnailPadding, thumbnailPadding)
        imageView.setPadding(thumbnailPadding, thumbnailPadding,
                thumbnailPadding, thumbnailPadding)
        imageView.layoutParams = params

        // A single listener instance is shared by every holder; it tells cells apart only by their
        // tag.
        return StickerViewHolder(imageView, clickListener)
    }

    override fun getItemCount(): Int {
        return stickers.size
    }

    companion object
}
