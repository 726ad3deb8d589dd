/*
 * Loads bitmaps and file descriptors from the app's assets through the application context held by
 * BaseApp. Each bitmap entry point ends in decodeAssetBitmap, which builds BitmapFactory options.
 * It then calls readAssetBitmap, which opens the stream, decodes it, reports failures and closes
 * the stream. Decode failures come back as null, while openAssetFd lets IOException reach the
 * caller.
 */
package app.media2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.content.res.AssetFileDescriptor
import android.net.Uri
import app.base.BaseApp
import logging.Logger
import crashlog.CrashReporter
import java.io.IOException
import java.io.InputStream

object AssetLoader {

    @JvmStatic
    @Throws(IOException::class)
    fun openAssetFd(name: String?): AssetFileDescriptor {
        // Both BaseApp.appContext and name are forced non-null, so a null in either throws
        // NullPointerException; a missing asset throws IOException from openFd.
        val context = BaseApp.appContext!!
        val fileDescriptor = context.assets.openFd(name!!)
        return fileDescriptor
    }


    @JvmStatic
    fun loadBitmapFromUri(file: Uri?): Bitmap? {
        if (file == null || file.path == null) {
            return null
        }
        var path = file.path!!
        // Drops the leading character, so a URI path like "/images/a.png" becomes the
        // asset-relative "images/a.png".
        path = path.substring(1)
        return decodeAssetBitmap(path)
    }

    /* Load asset of bitmap */
    @JvmStatic
    fun loadAsset(path: String?): Bitmap? {
        val bmp = decodeAssetBitmap(path)
        return bmp
    }


    @JvmStatic
    fun loadAssetSampled(path: String?, sampleSize: Int): Bitmap? {
        return decodeAssetBitmap(path, sampleSize)
    }


    /*
  *  Load asset of bitmap
  *  with the given inSampleSize and preferredConfig
  */
    @JvmStatic
    fun decodeAssetBitmap(
        path: String?,
        sampleSize: Int = 1,
        preferredConfig: Bitmap.Config? = Bitmap.Config.ARGB_8888
    ): Bitmap? {
        val options = BitmapFactory.Options()
        // A sampleSize of 4 decodes each side at a quarter, so a 2000x1000 asset comes back near
        // 500x250.
        options.inSampleSize = sampleSize
        options.inPreferredConfig = preferredConfig
        val bitmap = readAssetBitmap(path, options)
        return bitmap
    }

    // Returns null when the asset can't be opened or decoded
    @JvmStatic
    fun readAssetBitmap(path: String?, options: BitmapFactory.Options?): Bitmap? {
        val context = BaseApp.appContext!!
        // Read before decoding so that the out-of-memory report can say whether the device was
        // already low on memory.
        val isLowMemory = BaseApp.isLowMemory(context)

        var bitmap: Bitmap? = null
        var assetStream: InputStream? = null
        try {
            assetStream = context.assets.open(path!!)
            bitmap = BitmapFactory.decodeStream(assetStream, null, options)
            return bitmap

        } catch (outOfMemoryError: OutOfMemoryError) {
            CrashReporter.logException(outOfMemoryError)
            CrashReporter.log("readAssetBitmap() isLowMemory:$isLowMemory  OutOfMemoryError.")

        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
            Logger.log("AssetsUtils", "file not found in assets folder")

        } finally {
            // Runs after a successful return and after each caught failure, so the stream is
            // closed on every path out of the try.
            if (assetStream != null) {
                try {
                    assetStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        // Reached only after a caught failure, while bitmap is still null.
        return bitmap
    }


}
