/*
 * Returns a local path for a Giphy media item, caching its fixed-height GIF under a file named
 * after the media id. A cache hit returns at once. Otherwise the GIF is streamed from its URL into
 * the cache file and that path is returned. An IOException while copying deletes the partial file
 * and is rethrown.
 */
package app.audio

import com.giphy.sdk.core.models.Media
import logging.Logger
import app.media2.FileUtils
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

/**
 * Downloads and caches Gify animations
 */
object GifDownloader {
    @JvmStatic
    @Throws(IOException::class)
    fun getGifPath(media: Media): String {
        val file = FileUtils.createCacheFile("/gify/" + media.id + ".gif", false)
        return if (file != null && file.exists()) {
            file.absolutePath
        } else {
            val url = URL(media.images.fixedHeight?.gifUrl)
            try {
            url.openStream().use { input ->
                FileOutputStream(file!!).use { output ->
                    val dataBuffer = ByteArray(1024 * 50)
                    var bytesRead: Int
                    // Copies in 50 KB chunks until read returns -1 at end of stream; a 0-byte read
                    // just writes nothing and loops.
                    while (input.read(dataBuffer, 0, dataBuffer.size).also { bytesRead = it } >= 0) {
                        output.write(dataBuffer, 0, bytesRead)
                    }
                    Logger.log("FragmentStickers", file.absolutePath)
                    return file.absolutePath
                }
            }
            } catch (e: IOException) {
                // An incomplete download must not stay under the cache name.
                file?.delete()
                throw e
            }
        }
    }
}
