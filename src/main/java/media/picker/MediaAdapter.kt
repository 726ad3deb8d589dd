/*
 * A RecyclerView adapter that shows either a list of albums or the images inside one album, chosen
 * by mode. While mode is -1, every row has view type 0 and is bound as an album header (title,
 * image count, thumbnail of its first image). Any other mode is an index into items, and rows
 * become view type 1 image cells for that album's images. Each bound view is tagged with its album
 * or image, so the one shared click listener can tell what was clicked. setMode changes mode
 * without notifying the view; commitPendingMode changes it and rebinds everything.
 */
package media.picker

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import model.AlbumModel
import model.CollageImageModel
import app.resid.DrawableRes
import app.resid.R
import imageloader.ImageLoader

open class MediaAdapter(private var callback: ImageLoader?, private var context: Context?, private var onImageClickListener: View.OnClickListener, private var items: List<AlbumModel>?, private var itemSize: Int, private val useBadge: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var typeface: Typeface? = null
    private var countBackground: Drawable? = null
    /**
     * Target value that commitPendingMode copies into mode; starts as -1, the album-list state.
     */
    private var pendingMode = -1
    /**
     * -1 means the album list; any other value is the index in items of the album whose images are
     * shown.
     */
    private var mode = -1

    /**
     * Holder for image cells; check_icon and badge_icon may be absent from the layout and stay
     * null, while thumbnail and count_text are required.
     */
    open class MediaViewHolder(itemView: View, listener: View.OnClickListener?) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView
        val countText: TextView
        var checkIcon: ImageView? = null
            private set
        var badgeIcon: ImageView? = null
            private set

        init {
            thumbnail = itemView.findViewById<ImageView>(R.id.thumbnail)!!
            countText = itemView.findViewById<TextView>(R.id.count_text)!!
            // The check icon gets the same listener as the whole cell, so both clicks reach one
            // handler, which must use the view's tag to find the image.
            if (itemView.findViewById<View>(R.id.check_icon) != null) {
                checkIcon = itemView.findViewById<ImageView>(R.id.check_icon)
                if (checkIcon != null) {
                    checkIcon!!.setOnClickListener(listener)
                }
            }
            if (itemView.findViewById<View>(R.id.badge_icon) != null) {
                badgeIcon = itemView.findViewById<ImageView>(R.id.badge_icon)
            }
            itemView.setOnClickListener(listener)
        }
    }

    class HeaderViewHolder(itemView: View, listener: View.OnClickListener?) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView
        val title: TextView
        val count: TextView


        init {
            thumbnail = itemView.findViewById<ImageView>(R.id.thumbnail)!!
            title = itemView.findViewById<TextView>(R.id.title)!!
            count = itemView.findViewById<TextView>(R.id.album_count)!!
            itemView.setOnClickListener(listener)
        }
    }

    /**
     * Chooses the binding path by holder type, not by position, so it relies on getItemViewType
     * and onCreateViewHolder agreeing.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (viewHolder is HeaderViewHolder) {
            val album = items!![i]
            val imageHeader: HeaderViewHolder = viewHolder
            imageHeader.title.setText(album.title)
            imageHeader.count.setText((album.count()).toString())
            if (callback != null) {
                // An album's thumbnail is taken from its first image, so an empty album cannot be
                // bound here.
                val image: CollageImageModel = album.getImage(0)!!
                // The loader key is the image id as text; the argument array starts with 0 and
                // carries id and uri, whereas VideoAdapter passes 1 and the id only.
                callback!!.load((image.id).toString(), arrayOf(0, image.id, image.uri), imageHeader.thumbnail)
            }
            // The click listener reads this tag to learn which album was tapped.
            viewHolder.itemView.setTag(album)
            return
        }
        if (viewHolder is MediaViewHolder) {
            // Position i indexes images inside the album selected by mode, not the items list
            // itself.
            val image: CollageImageModel = items!![mode].getImage(i)!!
            val model: MediaViewHolder = viewHolder
            if (useBadge) if (model.checkIcon != null) model.checkIcon!!.setVisibility(View.GONE)
            // Recycled cells keep their previous visibility and background, so both the selected
            // and unselected branches reset every view. With selectedCount 3 and no badge, the
            // text shows "3" on the countBackground drawable.
            if (image.selectedCount > 0) {
                if (useBadge) {
                    model.countText.setVisibility(View.GONE)
                    model.badgeIcon!!.setVisibility(View.VISIBLE)
                } else {
                    model.badgeIcon!!.setVisibility(View.GONE)
                    model.countText.setVisibility(View.VISIBLE)
                    model.countText.setText((image.selectedCount).toString())
                }
                viewHolder.itemView.setBackground(countBackground)
            } else {
                model.badgeIcon!!.setVisibility(View.GONE)
                model.countText.setVisibility(View.GONE)
                viewHolder.itemView.setBackground(null)
            }
            if (callback != null) {
                callback!!.load((image.id).toString(), arrayOf(0, image.id, image.uri), model.thumbnail)
            }
            viewHolder.itemView.setTag(image)
            model.checkIcon!!.setTag(image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // View type 0 builds an album row whose square thumbnail is itemSize on each side, e.g.
        // 300×300 for itemSize 300.
        if (i == 0) {
            val v: View = LayoutInflater.from(parent.getContext()).inflate(DrawableRes.album_item, parent, false)
            val holder = HeaderViewHolder(v, onImageClickListener)
            // The cast requires the thumbnail's parent in album_item to be a LinearLayout.
            val params: LinearLayout.LayoutParams = holder.thumbnail.getLayoutParams() as LinearLayout.LayoutParams
            params.height = itemSize
            params.width = itemSize
            holder.thumbnail.setLayoutParams(params)
            // The typeface is applied only when a holder is created, so setTypeface must be called
            // before rows are first laid out.
            if (typeface != null) {
                holder.title.setTypeface(typeface)
                holder.count.setTypeface(typeface)
            }
            return holder
        } else {
            val v: View = LayoutInflater.from(parent.getContext()).inflate(DrawableRes.media_item, parent, false)
            // Margins of 5 on each side plus a size of itemSize - 10 keep each cell's total
            // footprint at itemSize; with itemSize 300 the cell is 290 wide and 300 including
            // margins.
            val params: ViewGroup.MarginLayoutParams = v.getLayoutParams() as RecyclerView.LayoutParams
            params.setMargins(5, 5, 5, 5)
            params.width = itemSize - 10
            params.height = itemSize - 10
            v.setLayoutParams(params)
            val h: MediaViewHolder = MediaViewHolder(v, onImageClickListener)
            // The count badge is 30% of itemSize, i.e. 90 for 300.
            h.countText.setWidth((itemSize * 0.3).toInt())
            h.countText.setHeight((itemSize * 0.3).toInt())
            return h
        }
    }

    fun getItems(): List<AlbumModel>? {
        return items
    }

    fun getMode(): Int {
        return mode
    }

    /**
     * The type depends only on mode, so all rows share one type at any time.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mode == -1) {
            0
        } else {
            1
        }
    }

    fun getItemSize(): Int {
        return itemSize
    }

    fun getCallback(): ImageLoader? {
        return callback
    }

    fun getClickListener(): View.OnClickListener {
        return onImageClickListener
    }

    fun getCountBackground(): Drawable? {
        return countBackground
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setCountBackground(countBackground: Drawable?) {
        this.countBackground = countBackground
    }

    fun setTypeface(typeface: Typeface?) {
        this.typeface = typeface
    }

    /**
     * Album count in list mode, the selected album's image count when mode is a valid index, and 0
     * for an index past the end.
     */
    override fun getItemCount(): Int {
        if (mode == -1) {
            return items!!.size
        } else if (mode < items!!.size) {
            return items!![mode].count()
        }
        return 0
    }

    /**
     * Returns false when mode actually changed and a full rebind was requested, since every row's
     * view type may flip, and true when nothing changed.
     */
    fun commitPendingMode(): Boolean {
        if (mode != pendingMode) {
            mode = pendingMode
            notifyDataSetChanged()
            return false
        }
        return true
    }

    companion object
}
