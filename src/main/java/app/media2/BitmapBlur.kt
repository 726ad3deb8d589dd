package app.media2

import android.graphics.Bitmap
import com.android.jni.ImageBlur
import crashlog.CrashReporter

object BitmapBlur {

    @JvmStatic
    fun blur(sentBitmap: Bitmap, radius: Int, canReuseInBitmap: Boolean): Bitmap? {
        var bitmap = sentBitmap
        if (!canReuseInBitmap)
            // When the input bitmap may not be reused, the blur works on a mutable copy and
            // sentBitmap keeps its pixels.
            bitmap = sentBitmap.copy(sentBitmap.config!!, true)!!

        if (radius < 1) return null

        try{
            // Pixels are modified in the memory of the Bitmap object in the blurBitMap native method
            ImageBlur.blurBitMap(bitmap, radius)
        }
        catch (e: Error){
            // A native failure is only logged, so the bitmap comes back unblurred.
            e.printStackTrace()
            CrashReporter.logException(e)
        }
        return bitmap
    }
}
