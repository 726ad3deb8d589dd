/*
 * Creates, finds, sizes, scans and deletes photos and videos in shared DCIM storage, choosing
 * between two approaches based on the Android version. On Android 10 and later, media are rows in
 * the MediaStore: a row is inserted with a pending flag, written, then made visible again through
 * updateMediaPending. Older versions use plain file Uris under DCIM/<folderName>, which scanFile
 * can hand to the media scanner. The Android 10 check, the scheme checks on content and file Uris,
 * and the use of the application context as the single source of a ContentResolver are shared by
 * most methods.
 */
package app.media2

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import app.base.BaseApp
import app.base.StringResources
import crashlog.CrashReporter
import logging.Logger
import java.io.File
import java.io.IOException

object MediaStoreUtils {
    /**
     * Builds the path DCIM/<folder>/<fileName><extension> without creating the file itself. The
     * folder is made with mkdir, which creates only that last level, and its result is ignored.
     */
    private fun getStorageFile(fileName: String, folder: String, extension: String): File {
        val storyDirectory: String =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .toString() + File.separator + folder
        val dir = File(storyDirectory)
        if (!dir.exists()) dir.mkdir()
        return File(storyDirectory, fileName + extension)
    }

    @JvmStatic
    fun createMediaUri(
        displayName: String,
        mimeType: String?,
        extension: String,
        isPending: Boolean
    ): Uri? {
        // Throws if the application context has not been set yet.
        val context = BaseApp.appContext!!
        val resolver = context.contentResolver
        var mediaUri: Uri?
        val folderName = context.getString(StringResources.folderName)
        // Android 10 and later get a MediaStore content Uri. Older versions get a file Uri that
        // points at a path where nothing has been written yet.
        if (SystemInfo.isAndroid10OrLater()) {
            // API 29 and above
            val values = ContentValues()
            values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            // DATE_ADDED is written in seconds, while DATE_TAKEN on the next line is written in
            // milliseconds.
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
            // A value of 1 keeps the row hidden from other apps until updateMediaPending clears
            // it.
            values.put(MediaStore.MediaColumns.IS_PENDING, if (isPending) 1 else 0)
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + File.separator + folderName
            )
            // Only JPEG and PNG go to the Images collection and only MP4 to the Video collection.
            // Any other MIME type, including null, throws before anything is inserted.
            val uri: Uri = when (mimeType) {
                "image/jpeg", "image/png" -> MediaStore.Images.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL_PRIMARY
                )
                "video/mp4" -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                else -> throw RuntimeException("$mimeType not supported.")
            }
            // insert can return null, so the result stays nullable.
            mediaUri = resolver.insert(uri, values)
        } else {
            // Below API 29
            mediaUri = Uri.fromFile(getStorageFile(displayName, folderName, extension))
        }
        Logger.debug(
            "ContentUtils",
            "createMediaUri() mediaUri:$mediaUri"
        )
        return mediaUri
    }

    @JvmStatic
    fun createVideoUri(name: String): Uri? {
        // The row is created as pending. A caller that writes to it must call
        // updateMediaPending(uri, false) afterwards, as insertMedia does.
        return createMediaUri(name, "video/mp4", ".mp4", true)
    }

    @JvmStatic
    fun updateMediaPending(uri: Uri?, isPending: Boolean) {
        // Below Android 10 or with a null Uri this does nothing, because file Uris have no pending
        // state.
        if (SystemInfo.isAndroid10OrLater()) {
            if (uri != null) {
                val context = BaseApp.appContext!!
                val resolver = context.contentResolver
                val values = ContentValues()
                values.put(MediaStore.Video.Media.IS_PENDING, if (isPending) 1 else 0)
                val row =
                    resolver.update(uri, values, null, null)
                Logger.debug(
                    "ContentUtils",
                    "updateMediaUri() row:$row"
                )
            }
        }
    }

    fun createDefaultVideoUri(): Uri? {
        return createVideoUri(TimeUtils.getTimestamp())
    }

    fun getDisplayName(uri: Uri?): String? {
        try {
            if (uri != null) {
                val context = BaseApp.appContext!!
                val cursor = context.contentResolver.query(uri, null, null, null, null)

                if (cursor != null) {
                    cursor.use {
                        // The result of moveToFirst is not checked. An empty cursor makes
                        // getString throw, and the catch below turns that into a null return.
                        cursor.moveToFirst()
                        return cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getFileSize(uri: Uri?, sb: StringBuilder?): Long {
        val context = BaseApp.appContext!!
        var size: Long = 0
        try {
            // The size is the file descriptor's statSize. It stays 0 when the Uri cannot be opened
            // or openFileDescriptor returns null.
            context.contentResolver.openFileDescriptor(uri!!, "r")?.use { parcelFileDescriptor ->
                size = parcelFileDescriptor.statSize
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Lets the caller collect the error text alongside the zero result.
            sb?.append(e.message)
            CrashReporter.logException(e)
        }
        return size
    }

    @Throws(IOException::class)
    fun insertMedia(mediaUri: Uri): Uri? {
        Logger.debug(
            "ContentUtils",
            "insertMedia:$mediaUri"
        )

        // Copies into a new pending video whose display name is the current timestamp. If that Uri
        // is null, the !! on the output stream throws before any copy takes place.
        val uri = createDefaultVideoUri()
        val context = BaseApp.appContext!!
        FileUtils.copyStream(
            context.contentResolver.openInputStream(mediaUri),
            context.contentResolver.openOutputStream(uri!!)
        )
        // Clears the pending flag only after the copy, so the video becomes visible only once its
        // bytes are in place.
        updateMediaPending(uri, false)
        return uri
    }

    @JvmStatic
    fun findVideoUri(name: String): Uri? {
        if (SystemInfo.isAndroid10OrLater()) {
            // API 29 and above
            val context = BaseApp.appContext!!
            val resolver = context.contentResolver
            val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.MediaColumns._ID)
            val selection = MediaStore.MediaColumns.DISPLAY_NAME + "=?"
            // Matches on the full display name, so a name "clip" looks for "clip.mp4".
            val selectionArgs = arrayOf("$name.mp4")

            try {
                resolver.query(collection, projection, selection, selectionArgs, null)?.use {
                    // Only the first matching row is used. Its _ID is appended to the Video
                    // collection Uri to build a content Uri.
                    if (it.moveToFirst()) {
                        val columnIndex = it.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                        val id = it.getLong(columnIndex)
                        return Uri.withAppendedPath(collection, id.toString())
                    }
                }
            } catch (e: Exception) {
                // Query failures are logged and end as a null return.
                Logger.error(
                    "ContentUtils",
                    "Error querying for existing video: ${e.message}"
                )
            }
        } else {
            // Below API 29
            val context = BaseApp.appContext!!
            val file =
                getStorageFile(name, context.getString(StringResources.folderName), ".mp4")
            // On older versions the video counts as found only if the file exists under
            // DCIM/<folderName>.
            if (file.exists()) {
                return Uri.fromFile(file)
            }
        }
        return null
    }

    @JvmStatic
    fun getMediaUri(id: Long, isVideo: Boolean): Uri {
        // Builds a content Uri from a row id without checking that the row exists.
        return if (isVideo)
            Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id.toString())
        else Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString())
    }

    fun scanFile(uri: Uri?) {
        try {
            // Only file Uris are scanned, because content Uris are already MediaStore rows.
            if(isFileUri(uri)){
                val path: String? = uri!!.path
                val context = BaseApp.appContext!!
                Logger.debug(
                    "ContentUtils",
                    "scanAddedFile() path:$path"
                )
                // The scan runs asynchronously, and onScanCompleted only logs the path and the row
                // Uri it produced.
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(path),
                    null
                ) { path1, uri1 -> onScanCompleted(path1, uri1) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    private fun onScanCompleted(path: String, uri: Uri) {
        Logger.debug("ContentUtils", "Finished scanning $path New row: $uri")
    }

    @JvmStatic
    fun deleteMedia(uri: Uri?): Boolean {
        if (uri == null) return false

        return try {
            // Content Uris are deleted through the resolver and count as deleted only if at least
            // one row was removed. File Uris are deleted on disk, and every other scheme returns
            // false.
            if (isContentUri(uri)) {
                val context = BaseApp.appContext!!
                val row: Int =
                    context.contentResolver.delete(uri, null, null)
                Logger.debug(
                    "ContentUtils",
                    "deleteMedia() row:$row"
                )
                row > 0
            } else {
                val path = uri.path
                if (isFileUri(uri) && path != null) {
                    val fdelete = File(path)
                    val delete = fdelete.delete()
                    if (delete) {
                        Logger.debug(
                            "ContentUtils",
                            "deleteMedia() file.delete():$delete"
                        )
                    }
                    return delete
                }
                else false
            }
        }catch (e: Exception){
            e.printStackTrace()
            // Before the exception is reported, the current permission state is logged.
            CrashReporter.log("isPhotoEditorPermissionsGranted:${PermissionHelper.describePermissions(BaseApp.appContext!!)}")
            CrashReporter.logException(e)
            false
        }
    }

    fun isContentUri(uri: Uri?): Boolean {
        return uri?.scheme == "content"
    }

    @JvmStatic
    fun isFileUri(uri: Uri?): Boolean {
        return uri?.scheme == "file"
    }

    @JvmStatic
    fun isStickerUri(uri: Uri): Boolean {
        if(isFileUri(uri)){
            val path = uri.path
            // A file Uri counts as a sticker when its path contains "/stickers" anywhere. Content
            // Uris always return false.
            if(path?.contains("/stickers") == true)
                return true
        }
        return false
    }

    @JvmStatic
    fun getFileExtension(context: Context, uri: Uri): String? {
        // The resolver's MIME type is tried first. For example, "video/mp4" maps to "mp4" through
        // MimeTypeMap.
        val type: String? = context.contentResolver.getType(uri)
        var extension: String? = ""
        if (type != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
        }
        // When the MIME type is missing or unmapped, the text after the last dot of the display
        // name is used. For example, "a.b.png" gives "png".
        if (extension == null || extension.isEmpty()) {
            // Fall back to the extension of the display name
            context.contentResolver.query(uri, null, null, null, null).use { cursor ->
                if (cursor?.moveToFirst() == true) {
                    val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (columnIndex >= 0) {
                        val displayName = cursor.getString(columnIndex)
                        val dotPos = displayName.lastIndexOf('.')
                        if (dotPos >= 0) {
                            extension = displayName.substring(dotPos + 1)
                        }
                    }
                }
            }
        }
        // The result is "" or null when neither source yields an extension.
        return extension
    }
}
