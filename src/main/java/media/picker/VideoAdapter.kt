/*
 * Specializes MediaAdapter for videos, always with badges off. Album rows are bound like the
 * parent's, but thumbnails are requested from the loader with a leading 1 and the id only, without
 * a uri. Video cells use the video_item layout and a VideoViewHolder that adds a duration label.
 * The check icon is always shown and tagged with its video, and cells are sized at the full
 * itemSize rather than reduced by 10.
 */
package media.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import model.AlbumModel
import model.CollageImageModel
import app.media2.FormatUtils.formatTimeWithOptions
import app.resid.DrawableRes
import app.resid.R
import imageloader.ImageLoader

class VideoAdapter(callback: ImageLoader?, context: Context?, onImageClickListener: View.OnClickListener, items: List<AlbumModel>?, itemSize: Int) : MediaAdapter(callback, context, onImageClickListener, items, itemSize, false) {
    public override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (viewHolder is HeaderViewHolder) {
            val album = getItems()!![i]
            val imageHeader: HeaderViewHolder = viewHolder
            imageHeader.title.setText(album.title)
            imageHeader.count.setText((album.count()).toString())
            if (getCallback() != null) {
                val image: CollageImageModel = album.getImage(0)!!
                getCallback()!!.load((image.id).toString(), arrayOf<Any>(1, image.id), imageHeader.thumbnail)
            }
            viewHolder.itemView.setTag(album)
        } else if (viewHolder is MediaViewHolder) {
            // As in the parent, i indexes videos within the album chosen by getMode.
            val image: CollageImageModel = getItems()!!.get(getMode()).getImage(i)!!
            val model: MediaViewHolder = viewHolder
            // Both branches set visibility and background, because recycled cells carry state from
            // an earlier video.
            if (image.selectedCount > 0) {
                model.countText.setVisibility(View.VISIBLE)
                model.countText.setText((image.selectedCount).toString())
                viewHolder.itemView.setBackground(getCountBackground())
            } else {
                model.countText.setVisibility(View.GONE)
                viewHolder.itemView.setBackground(null)
            }
            // The cast holds because onCreateViewHolder below builds a VideoViewHolder for every
            // non-zero view type.
            val vmodel = viewHolder as VideoViewHolder
            vmodel.checkIcon!!.setVisibility(View.VISIBLE)
            vmodel.checkIcon!!.setTag(image)
            // A positive duration is formatted by formatTimeWithOptions with false; otherwise the
            // label is cleared so a recycled cell does not keep an old duration.
            if (image.duration > 0) vmodel.duration.setText(formatTimeWithOptions(image.duration, false)) else vmodel.duration.setText("")
            if (getCallback() != null) {
                getCallback()!!.load((image.id).toString(), arrayOf<Any>(1, image.id), model.thumbnail)
            }
            viewHolder.itemView.setTag(image)
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // Album rows (type 0) reuse the parent's construction, including its thumbnail sizing and
        // typeface.
        if (i == 0) return super.onCreateViewHolder(parent, i)
        val v: View = LayoutInflater.from(parent.getContext()).inflate(DrawableRes.video_item, parent, false)
        val params: ViewGroup.MarginLayoutParams = v.getLayoutParams() as RecyclerView.LayoutParams
        params.setMargins(5, 5, 5, 5)
        // Unlike the parent, the margins are added on top of itemSize, so with itemSize 300 each
        // cell spans 310 including margins.
        params.width = getItemSize()
        params.height = getItemSize()
        v.setLayoutParams(params)
        val h: MediaViewHolder = VideoViewHolder(v, getClickListener())
        h.countText.setWidth((getItemSize() * 0.3).toInt())
        h.countText.setHeight((getItemSize() * 0.3).toInt())
        return h
    }

    /**
     * Requires a duration view in the layout; findViewById plus !! throws if it is missing.
     */
    private class VideoViewHolder(itemView: View, listener: View.OnClickListener?) : MediaViewHolder(itemView, listener) {
        val duration: TextView

        init {
            duration = itemView.findViewById<TextView>(R.id.duration)!!
        }
    }
}
