/*
 * Loads small preview bitmaps for images and videos from either content URIs or file URIs.
 * loadThumbnail fixes a 300x300 target and passes it to loadThumbnailSized, which picks a platform
 * thumbnail API by URI kind and Android version. For videos it falls back to loadVideoFrame when
 * no thumbnail comes back. loadFileThumbnail instead decodes a file path through BitmapIO and
 * passes the result through BitmapTransforms. Failures inside the thumbnail and frame loaders are
 * caught and turn into a null result.
 */
package app.media2

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.util.Size
import app.base.BaseApp
import logging.Logger
import java.io.File
import java.io.IOException

/**
 * Thumbnail and misc bitmap loading operations.
 */
object BitmapSources {

    /**
     * Returns null on any failure. A frameTimeUs of 0 asks the retriever for its default frame,
     * and any other value asks for the frame closest to that time in microseconds, e.g. 2_000_000
     * for the two-second mark.
     */
    @JvmStatic
    fun loadVideoFrame(context: Context, uri: Uri, frameTimeUs: Long): Bitmap? {
        var retriever: MediaMetadataRetriever? = null
        try {
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(context, uri)
            val bitmap =
                if (frameTimeUs == 0L) retriever.frameAtTime
                else retriever.getFrameAtTime(frameTimeUs, MediaMetadataRetriever.OPTION_CLOSEST)
            return bitmap
        } catch (ex: Exception) {
            Logger.log("ThumbUtils", "uri:$uri")
            ex.printStackTrace()
        } finally {
            // Releasing in finally frees the retriever on both the return path and the catch path.
            retriever?.release()
        }
        return null
    }

    @JvmStatic
    fun loadFileThumbnail(path: String?): Bitmap? {
        // A null path yields null without touching the file system.
        if (path == null) return null
        val uri = Uri.fromFile(File(path))
        // The file is decoded bounded by 300x300, then handed to resizeToSide with 100 and to
        // roundCorners with 10.
        return BitmapTransforms.roundCorners(
            BitmapTransforms.resizeToSide(
                BitmapIO.readBitmap(
                    uri,
                    300,
                    300
                ),
                100
            ),
            10
        )
    }

    @JvmStatic
    fun loadThumbnail(uri: Uri, isVideo: Boolean): Bitmap? {
        return loadThumbnailSized(
            uri,
            isVideo,
            300,
            300
        )
    }

    private fun loadThumbnailSized(uri: Uri, isVideo: Boolean, w: Int, h: Int): Bitmap? {
        var bitmap: Bitmap? = null
        if (MediaStoreUtils.isContentUri(uri)) {
            // Throws if the application context has not been set yet.
            val context = BaseApp.getAppContext()!!
            if (SystemInfo.isAndroid10OrLater()) {
                try {
                    // On Android 10 and later the resolver builds a thumbnail of the requested
                    // size. Only IOException is caught here, so any other exception reaches the
                    // caller.
                    bitmap = context.contentResolver.loadThumbnail(uri, Size(w, h), null)
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
            } else {
                try {
                    // Older releases look thumbnails up by numeric row id. parseId throws on a URI
                    // without a numeric last segment, and the broad catch turns that into a null
                    // bitmap.
                    val id = ContentUris.parseId(uri)
                    if (isVideo) {
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                            context.contentResolver, id,
                            MediaStore.Video.Thumbnails.MINI_KIND, null
                        )
                    } else {
                        bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                            context.contentResolver, id,
                            MediaStore.Images.Thumbnails.MINI_KIND, null
                        )
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // When the platform gave no thumbnail for a video, a frame is read directly as a last
            // resort; images have no such fallback.
            if (bitmap == null && isVideo) {
                bitmap = loadVideoFrame(context, uri, 0L)
            }
        } else {
            // A URI without a path, such as an opaque one, returns null.
            if (uri.path != null) {
                if (isVideo) {
                    val file = File(uri.path!!)
                    if (SystemInfo.isAndroid10OrLater()) {
                        try {
                            bitmap = ThumbnailUtils.createVideoThumbnail(file, Size(w, h), null)
                        } catch (ex: IOException) {
                            ex.printStackTrace()
                        }
                    } else {
                        bitmap = ThumbnailUtils.createVideoThumbnail(
                            file.absolutePath,
                            MediaStore.Images.Thumbnails.MINI_KIND
                        )
                    }
                } else {
                    bitmap = BitmapIO.readBitmap(uri, w, h)
                }
            }
        }
        return bitmap
    }
}
