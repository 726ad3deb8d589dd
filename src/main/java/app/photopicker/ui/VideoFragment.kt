package app.photopicker.ui

import android.database.Cursor
import android.provider.MediaStore
import androidx.loader.content.Loader
import media.picker.MediaAdapter
import media.picker.VideoAdapter
import model.CollageImageModel

/**
 * The videos page of the media picker: loader 2 queries videos, whose cells show their length.
 */
class VideoFragment : MultiPhotoSelectorFragment() {

    override fun getLoaderId(): Int {
        return 2
    }

    override fun getSpanCount(): Int {
        return 3
    }

    override fun createAdapter(imageWidth: Int): MediaAdapter {
        return VideoAdapter(imageLoader, activity, itemClickListener, albumModels, imageWidth)
    }

    override fun prepareImageModel(imageModel: CollageImageModel) {
        imageModel.mediaType = 1
    }

    override fun populateAlbums(loader: Loader<Cursor>, data: Cursor?) {
        super.populateAlbums(loader, data)
        // The durations the query already holds go onto the cells of every album.
        if (data == null || !data.moveToFirst()) return
        val idIdx = data.getColumnIndex(MediaStore.Video.Media._ID)
        val durationIdx = data.getColumnIndex(MediaStore.Video.Media.DURATION)
        val durations = HashMap<Long, Int>()
        do {
            durations[data.getLong(idIdx)] = data.getInt(durationIdx)
        } while (data.moveToNext())
        albumModels?.forEach { album ->
            for (i in 0 until album.count()) {
                album.getImage(i)?.let { it.duration = durations[it.id] ?: 0 }
            }
        }
    }
}
