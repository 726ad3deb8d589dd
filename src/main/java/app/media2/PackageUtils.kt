/*
 * Holds stateless helpers over the current package and device: reading this app's PackageInfo,
 * deciding whether legacy external storage applies to a path, showing a centered short toast, and
 * hashing a string to lowercase hex MD5.
 */
package app.media2

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.view.Gravity
import android.widget.Toast
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object PackageUtils {

    @JvmStatic
    fun getPackageInfo(context: Context?): PackageInfo {
        val manager = context!!.packageManager
        try {
            val pkgInfo = manager.getPackageInfo(context.packageName, 0)
            return pkgInfo

        } catch (e: PackageManager.NameNotFoundException) {
            // If the package manager cannot find this app's own package, a new PackageInfo with
            // packageName set to an empty string is returned instead of throwing.
            val pkgInfo = PackageInfo()
            pkgInfo.packageName = ""
            return pkgInfo
        }
    }


    @JvmStatic
    fun canUseLegacyStorage(path: String?): Boolean {
        // Only API 29 looks at the path; below 29 and from 30 on, the answer is true without any
        // check.
        if (!SystemInfo.isAndroid10OrLater()) {
            return true
        }
        if (SystemInfo.isAndroid11OrLater()) {
            return true
        }
        if (path == null) {
            return false
        }
        val isExternalStorageLegacy = Environment.isExternalStorageLegacy(File(path))
        return isExternalStorageLegacy
    }


    @JvmStatic
    fun showCenteredToast(context: Context?, message: String?) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)
        toast.show()
    }


    fun md5(s: String): String {
        try {
            val instance = MessageDigest.getInstance("MD5")
            val bytes = s.toByteArray(Charsets.UTF_8)
            instance.update(bytes)
            val digested = instance.digest()
            val sb = StringBuilder()

            for (i in digested.indices) {
                // Masking with 255 makes the byte unsigned: byte -1 gives "ff" and byte 10 gives
                // "a", which the loop pads to "0a", so a 16-byte digest yields 32 characters.
                var h = Integer.toHexString(255 and digested[i].toInt())
                while (h.length < 2) {
                    h = "0" + h
                }
                sb.append(h)
            }
            return sb.toString()

        } catch (e: NoSuchAlgorithmException) {
            // Without MD5, the result is "timestamp-" plus the current milliseconds, so it differs
            // between calls.
            val time = System.currentTimeMillis()
            val prefix = "timestamp-"
            val key = "$prefix$time"
            e.printStackTrace()
            return key
        }
    }


}
