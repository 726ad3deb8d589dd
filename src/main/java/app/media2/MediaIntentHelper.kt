/*
 * Shares a photo through the system chooser. File URIs are first converted into provider content
 * URIs so the receiving app can open them. The calling activity must implement PlaybackCallback.
 */
package app.media2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.callback.PlaybackCallback
import crashlog.CrashReporter
import java.io.File

object MediaIntentHelper {

    private fun toSharableUri(actv: Activity, file: File): Uri {
        // The authority is the package name plus ".files_provider" and must match a provider
        // declared for this app, otherwise getUriForFile throws.
        return FileProvider.getUriForFile(
            actv,
            PackageUtils.getPackageInfo(actv).packageName + ".files_provider",
            file
        )
    }

    /**
     * Share the saved photo
     */
    @JvmStatic
    fun sharePhoto(actv: Activity, photoUri: Uri, mimeType: String?) {
        // The cast throws if the activity does not implement PlaybackCallback.
        val callback = actv as PlaybackCallback
        callback.onRelease()
        var uri = photoUri
        if (MediaStoreUtils.isFileUri(photoUri)) {
            uri = toSharableUri(actv, File(photoUri.path!!))
        }
        try {
            val sharePhotoIntent = Intent(Intent.ACTION_SEND)
            sharePhotoIntent.type = mimeType
            sharePhotoIntent.putExtra(Intent.EXTRA_STREAM, uri)
            actv.startActivity(Intent.createChooser(sharePhotoIntent, "Share Photo"))
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
            callback.onComplete()
            PackageUtils.showCenteredToast(actv, "Error to share the photo.")
        }
    }
}
