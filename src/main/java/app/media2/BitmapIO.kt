/*
 * Loads, saves and downloads bitmaps for the app, picking a decode route per source and correcting
 * orientation from EXIF. readBitmap and readBitmapFromAssets first read only the image bounds,
 * then pick a power-of-two inSampleSize from the display area, then decode. decodeUri sends file
 * or legacy-storage paths to readBitmapFromPath and other Uris to readBitmapFromContentUri, and
 * both of these rotate the result through BitmapTransforms.rotateBitmap. Asset loading and
 * rotation fall back to the generated error bitmap. Saving goes either to the MediaStore gallery
 * or to a plain file path, and can recycle the bitmap afterwards.
 */
package app.media2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.net.Uri
import android.opengl.GLES20
import androidx.exifinterface.media.ExifInterface
import app.base.BaseApp
import crashlog.CrashReporter
import logging.Logger
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

object BitmapIO {

    @JvmStatic
    fun createErrorBitmap(): Bitmap {
        val tw = 512
        val th = 512
        // Builds a 512x512 white placeholder with red text, which callers show in place of an
        // image that failed to load.
        val bmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bmp)
        val p = Paint()
        p.style = Paint.Style.FILL
        p.color = Color.WHITE
        canvas.drawPaint(p)
        p.textSize = 20f
        p.color = Color.RED
        canvas.drawText("Error to load", 10f, 30f, p)
        canvas.drawText("Please choose another photo.", 10f, 70f, p)
        // glGetError returns the pending GL error flag and clears it, so a leftover GL error is
        // reported once through the log and the crash reporter.
        val glError = GLES20.glGetError()
        if (glError != GLES20.GL_NO_ERROR) {
            Logger.w("BitmapIO", " OpenGLUtils.createErrorBitmap() " + glError)
            CrashReporter.log("OpenGLUtils.createErrorBitmap() glError:" + glError)
        }
        return bmp
    }

    @JvmStatic
    @Throws(IOException::class)
    fun downloadImageToFile(thumbUrl: String, localFile: File) {
        Logger.d("BitmapIO", "downloadImageToFile() " + thumbUrl + " to " + localFile.absolutePath)
        var output: FileOutputStream? = null
        var input: InputStream? = null
        var urlConnection: HttpURLConnection? = null
        try {
            // Creates missing parent directories so that the FileOutputStream below can open the
            // target file.
            if (localFile.parentFile != null) {
                localFile.parentFile.mkdirs()
            }
            val url = URL(thumbUrl)
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.connect()
            // Any status other than 200 is turned into an IOException, so no file is written for
            // error pages.
            if (urlConnection.responseCode != HttpURLConnection.HTTP_OK) {
                Logger.w("BitmapIO", "Server returned HTTP " + urlConnection.responseCode
                        + " " + urlConnection.responseMessage)
                throw IOException("Server returned HTTP " + urlConnection.responseCode)
            }
            input = urlConnection.inputStream
            output = FileOutputStream(localFile)
            val buff = ByteArray(4096)
            // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
            while (true) {
                val len = input.read(buff)
                if (len == -1) {
                    break
                }
                output.write(buff, 0, len)
            }
            output.flush()
            Logger.d("BitmapIO", "Image downloaded from:" + thumbUrl + "  to: " + localFile.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception is printed and then rethrown, so callers still see the failure.
            throw e
        } finally {
            // Errors while closing the streams are ignored, and the connection is disconnected in
            // every case.
            try {
                output?.close()
                input?.close()
            } catch (e: IOException) {
            }
            urlConnection?.disconnect()
        }
    }

    /**
     * @return 0, 90, 180, 270  */
    private fun getImageOrientation(filedescripter: FileDescriptor?): Int {
        // A null descriptor, or a file whose EXIF cannot be read, counts as unrotated and gives 0.
        if (filedescripter != null) {
            try {
                val exif1  = ExifInterface(filedescripter)
                // EXIF orientation: 3 = rotated 180, 6 = rotated 90, 8 = rotated 270
                val orientation = exif1.getAttributeInt("Orientation", 1)
                // Orientation values other than 3, 6 and 8, such as mirrored variants or the
                // default 1, fall through to 0.
                when (orientation) {
                    3 -> return 180
                    6 -> return 90
                    8 -> return 270
                }
            } catch (e: IOException) {
                Logger.d("BitmapIO", e.message)
            }

        }
        return 0
    }

    /**
     * @return  return null when any exception occurs
     */
    @JvmStatic
    fun readBitmap(imageUri: Uri, disWidth: Int, disHeight: Int): Bitmap? {
        Logger.d("BitmapIO", "readBitmap() disWidth:" + disWidth + " disHeight:" + disHeight)

        // This is a bounds-only decode, so no pixel memory is allocated here.
        val size = getImageSize(imageUri)
        var iW = size.x
        var iH = size.y
        Logger.d("BitmapIO", " iW:" + iH + " iH:" + iW)

        // Halves both sides until the pixel count fits the display area. For example, 4000x3000
        // (12,000,000 pixels) on a 1080x1920 display (2,073,600) gives 2000x1500 at scale 2, which
        // is still too large, then 1000x750 at scale 4, which fits, so inSampleSize is 4.
        var scale = 1
        while (iW * iH > disWidth * disHeight) {
            scale *= 2
            iW /= 2
            iH /= 2
        }

        val options = BitmapFactory.Options()
        options.inSampleSize = scale
        return decodeUri(imageUri, options)
    }

    /**
     * Serves both bounds-only and full decodes; the caller's options decide which, and outWidth
     * and outHeight are written back into them.
     */
    private fun decodeUri(uri: Uri, options: BitmapFactory.Options): Bitmap? {
        val path: String? = if (MediaStoreUtils.isFileUri(uri)) {
            uri.path
        } else {
            UriUtils.getFilePath(uri)
        }
        val isLegacy = PackageUtils.canUseLegacyStorage(path)
        if (! options.inJustDecodeBounds) {
            Logger.d("BitmapIO", "------------------------------")
            Logger.d("BitmapIO", "isLegacy:" + isLegacy)
        }
        // Decodes straight from the file path only when a path was resolved and legacy storage
        // access allows it; otherwise the Uri goes through the ContentResolver.
        val bitmap: Bitmap? = if (path != null && isLegacy) {
            readBitmapFromPath(path, options)
        } else {
            readBitmapFromContentUri(uri, options)
        }
        Logger.d("BitmapIO", "------------------------------")
        return bitmap
    }

    /**
     * Read a bitmap from Android assets
     * @param assetPath Path to the asset
     * @param disWidth Display width for determining sample size
     * @param disHeight Display height for determining sample size
     * @return Bitmap, or a placeholder error bitmap when loading fails
     */
    @JvmStatic
    fun readBitmapFromAssets(assetPath: String, disWidth: Int, disHeight: Int): Bitmap? {
        Logger.d("BitmapIO", "readBitmapFromAssets() assetPath:" + assetPath + " disWidth:" + disWidth + " disHeight:" + disHeight)

        // Get the original image dimensions
        val size = getAssetImageSize(assetPath)
        var iW = size.x
        var iH = size.y
        Logger.d("BitmapIO", "Original image size - iW:" + iH + " iH:" + iW)

        // Calculate appropriate sample size to load the image efficiently
        var scale = 1
        // Uses the same halving rule as readBitmap, so inSampleSize is always a power of two.
        while (iW * iH > disWidth * disHeight) {
            scale *= 2
            iW /= 2
            iH /= 2
        }

        Logger.d("BitmapIO", "Calculated inSampleSize: " + scale)

        val options = BitmapFactory.Options()
        options.inSampleSize = scale
        // Default config (Bitmap.Config.ARGB_8888) provides better quality but more memory usage
        // Use RGB_565 for less memory usage but no alpha
        options.inPreferredConfig = Bitmap.Config.RGB_565
        return loadBitmapFromAssets(assetPath, options)
    }

    /**
     * Load a bitmap from Android assets folder
     * @param assetPath Path to the asset (e.g. "image.jpg")
     * @param options Options for decoding the bitmap
     * @return Bitmap, or a placeholder error bitmap when loading fails
     */
    @JvmStatic
    private fun loadBitmapFromAssets(assetPath: String, options: BitmapFactory.Options?): Bitmap? {
        Logger.d("BitmapIO", "readBitmapFromAssets() assetPath:" + assetPath)

        // A null options argument falls back to default options, which means a full decode at
        // sample size 1.
        val opts = options ?: BitmapFactory.Options()
        if (!opts.inJustDecodeBounds) {
            Logger.d("BitmapIO", "Loading bitmap from assets with inSampleSize: " + opts.inSampleSize)
        }

        val context = BaseApp.getAppContext()!!
        var bitmap: Bitmap? = null

        try {
            // Try to open the asset and decode it as a bitmap
            context.assets.open(assetPath).use { inputStream ->
                bitmap = BitmapFactory.decodeStream(inputStream, null, opts)
                if (!opts.inJustDecodeBounds && bitmap != null) {
                    Logger.d("BitmapIO", "Successfully loaded bitmap from assets: " + bitmap!!.width + "x" + bitmap!!.height)
                }
            }
        } catch (e: IOException) {
            Logger.w("BitmapIO", "Error loading bitmap from assets: " + assetPath + " - " + e.message)
            // In bounds-only mode a failure leaves the bitmap null and no placeholder is made, so
            // outWidth and outHeight are not set by a successful decode.
            if (!opts.inJustDecodeBounds) {
                bitmap = createErrorBitmap()
            }
        } catch (oom: OutOfMemoryError) {
            Logger.w("BitmapIO", "Out of memory loading bitmap from assets: " + assetPath)
            if (!opts.inJustDecodeBounds) {
                // Try again with a higher sample size to reduce memory usage
                val retryOptions = BitmapFactory.Options()
                // Each OutOfMemoryError retries with twice the sample size and at least 2, so
                // sample size 1 becomes 2 and then 4. The retry options are always full decodes in
                // RGB_565.
                retryOptions.inSampleSize = (opts.inSampleSize * 2).coerceAtLeast(2)
                retryOptions.inPreferredConfig = Bitmap.Config.RGB_565
                return loadBitmapFromAssets(assetPath, retryOptions)
            }
        } catch (e: Exception) {
            Logger.w("BitmapIO", "Unexpected error loading bitmap from assets: " + assetPath + " - " + e.message)
            e.printStackTrace()
            if (!opts.inJustDecodeBounds) {
                bitmap = createErrorBitmap()
            }
        }
        return bitmap
    }

    private fun readBitmapFromPath(path: String, options: BitmapFactory.Options?): Bitmap? {
        // In bounds-only mode decodeFile returns null, and rotateBitmap passes a null bitmap
        // through unchanged.
        val bitmap = BitmapFactory.decodeFile(path, options)
        var angle = 0
        try {
            // Opens a second stream on the same file only to read its EXIF orientation. If that
            // fails, the angle stays 0 and the bitmap is returned unrotated.
            FileInputStream(File(path)).use { filefd -> angle = getImageOrientation(filefd.fd) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return BitmapTransforms.rotateBitmap(bitmap, angle)
    }

    /** Decode the size of any type of Image, inJustDecodeBounds is true  */
    @JvmStatic
    fun getImageSize(imageUri: Uri): Point {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        decodeUri(imageUri, options)

        // decodeUri fills outWidth and outHeight in the shared options object, and they are read
        // here after the call.
        return Point(options.outWidth, options.outHeight)
    }

    /** Get the size dimensions of an asset image without loading the entire bitmap  */
    @JvmStatic
    private fun getAssetImageSize(assetPath: String): Point {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // Use our loadBitmapFromAssets method with inJustDecodeBounds=true
        loadBitmapFromAssets(assetPath, options)
        // The dimensions come from the options object that loadBitmapFromAssets filled.
        return Point(options.outWidth, options.outHeight)
    }

    private fun readBitmapFromContentUri(imageUri: Uri, options: BitmapFactory.Options): Bitmap? {
        Logger.d("BitmapIO", "readBitmap() uri:" + imageUri)
        Logger.d("BitmapIO", "readBitmap() options:" + options.inSampleSize + " " + options.inJustDecodeBounds)

        val context = BaseApp.getAppContext()!!
        var bitmap: Bitmap? = null
        var angle = 0
        try {
            // One descriptor serves both the pixel decode and the EXIF read, and use closes it
            // afterwards.
            context.contentResolver.openFileDescriptor(imageUri, "r").use { parcelFileDescriptor ->
                if (parcelFileDescriptor != null) {
                    val filefd = parcelFileDescriptor.fileDescriptor
                    Logger.d("BitmapIO", "decodeFileDescriptor() " + filefd.valid())
                    bitmap = BitmapFactory.decodeFileDescriptor(filefd, null, options)

                    Logger.d("BitmapIO", "getImageOrientation() " + filefd.valid())
                    angle = getImageOrientation(filefd)
                    Logger.d("BitmapIO", "angle:" + angle)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (options.inJustDecodeBounds) {
            Logger.d("BitmapIO", "------------------------------")
        } else {
            Logger.d("BitmapIO", "-------------------------------------------------------------------------")
        }

        return BitmapTransforms.rotateBitmap(bitmap, angle)
    }

    /**
     * @param bitmap   the bitmap to save
     * @param png      is png format
     * @param recycle  recycle bitmap or not
     */
    @JvmStatic
    @Throws(IOException::class)
    fun saveBitmapToGallery(bitmap: Bitmap, png: Boolean, recycle: Boolean): Uri? {
        val context = BaseApp.getAppContext()!!
        val mimeType = if (png) "image/png" else "image/jpeg"
        val suffix = if (png) ".png" else ".jpg"
        // The file is named by a timestamp, and the MediaStore entry is created before anything is
        // written into it.
        val nameOfFile = TimeUtils.getTimestamp()
        val uri = MediaStoreUtils.createMediaUri(nameOfFile, mimeType, suffix, false)
        var stream: OutputStream? = null
        if (uri != null) {
            stream = context.contentResolver.openOutputStream(uri)
        }

        if (stream != null) {
            val isSuccess: Boolean
            try {
                // Quality 100 matters only for JPEG, because PNG is lossless. The stream is closed
                // in finally even if compress throws.
                isSuccess = bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
            } finally {
                stream.close()
            }

            // The bitmap is recycled only after the stream has closed normally, and this happens
            // whether or not compress succeeded.
            if (recycle && ! bitmap.isRecycled) {
                bitmap.recycle()
            }

            if (!isSuccess) {
                return null
            }
            // Before Android 10 the new file is scanned so that it appears in the gallery.
            if (!SystemInfo.isAndroid10OrLater()) {
                MediaStoreUtils.scanFile(uri!!)
            }

            return uri
        }
        // Reached when no output stream was opened. The uri from createMediaUri is returned as it
        // is, or null if none was created.
        return uri
    }

    @JvmStatic
    @Throws(IOException::class)
    fun saveBitmap(bmp: Bitmap?, outputPath: String) {       // Save a bitmap to a file
        // Always recycles the bitmap after writing.
        writeBitmap(bmp, outputPath, true)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeBitmap(bmp: Bitmap?, outputPath: String, recycle: Boolean) {
        Logger.d("BitmapIO", "writeBitmap() " + outputPath)
        // A null or recycled bitmap writes nothing and throws nothing.
        if (bmp != null && ! bmp.isRecycled) {
            val file = File(outputPath)
            val out = FileOutputStream(file)
            try {
                // The format follows the path's extension: only a path ending in lowercase ".png"
                // gives PNG, and every other path gives JPEG.
                if (outputPath.endsWith(".png"))
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
                else
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            } finally {
                out.close()
            }

            if (recycle && ! bmp.isRecycled) {
                bmp.recycle()
            }

        }

    }

}
