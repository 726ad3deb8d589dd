/*
 * Static file and URI helpers for a media app, all built on the application context held by
 * BaseApp. copyUri and copyUriToFile open content-resolver streams and hand them to copyStream,
 * which closes both itself; the callers' use blocks then close them again. Cache files go to the
 * external cache dir when isExternalStorageAvailable holds and to the internal one otherwise, and
 * clearCache prunes both by age. Sizes come from MediaStoreUtils for content URIs or File.length
 * for file URIs, and broadCast publishes finished output by media-store insert or by scan,
 * depending on the Android version.
 */
package app.media2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import app.base.BaseApp
import crashlog.CrashReporter
import logging.Logger
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtils {

    // reserve 200 MB on the storage volume that holds the uri's path (Android 10 and later)
    @JvmStatic
    fun allocateStorageSpace(context: Context, logInfo: StringBuilder, uri: Uri?) {
        // Below Android 10 the method returns without reserving anything or writing to logInfo.
        if (!SystemInfo.isAndroid10OrLater()) return
        try {
            val storageManager = context.getSystemService(StorageManager::class.java)
            // A missing service, URI or path also returns quietly, with nothing appended to
            // logInfo.
            if (storageManager == null || uri == null || uri.path == null) return

            // The volumes are only logged for diagnostics and play no part in choosing where space
            // is reserved.
            val storageVolumes: List<StorageVolume> = storageManager.storageVolumes
            for (storageVolume in storageVolumes) {
                Logger.log("FileUtils", storageVolume.toString())
            }
            val path = uri.path
            val file = path?.let { File(it) }
            // If this lookup or allocateBytes fails, the exception's message is appended to
            // logInfo after " allocateSpace:" and the call ends there.
            val uuid = storageManager.getUuidForPath(file!!)
            // 200 * 1000 is an Int (200,000), and multiplying by 1000L makes the result Long:
            // 200,000,000 bytes, in decimal megabytes.
            val size = 200 * 1000 * 1000L
            storageManager.allocateBytes(uuid, size)
        } catch (e: Exception) {
            e.printStackTrace()
            logInfo.append(" allocateSpace:").append(e.message)
        }
    }

    // delete files in cache folder that are older than one day
    private fun deleteOldFiles(folder: File?) {
        val time = System.currentTimeMillis()
        // 24 * 60 * 60 * 1000 = 86,400,000 ms.
        val minAge = 24 * 60 * 60 * 1000L // 1 day

        if (folder == null || !folder.exists()) return
        val files = folder.listFiles()
        // listFiles gives null when the folder is not a directory or cannot be read.
        if (files == null || files.isEmpty()) return
        for (file in files) {
            // Only plain files are checked; subfolders are neither deleted nor descended into.
            if (file.isFile && file.exists()) {
                val lastModified = file.lastModified()
                // The age must be strictly greater than one day, and a failed delete is ignored.
                if (time - lastModified > minAge) {
                    file.delete()
                }
            }
        }
    }

    /**
     * copies the content of the source uri to the destination uri
     */
    @JvmStatic
    fun copyUri(pSrcUri: Uri?, pDstUri: Uri?) {
        try {
            // Null URIs return silently, and any later failure, including a missing app context,
            // is logged to CrashReporter and swallowed, so the caller cannot tell whether the copy
            // happened.
            if (pSrcUri == null || pDstUri == null) return

            val context = BaseApp.appContext!!
            val srcInputStream = context.contentResolver.openInputStream(pSrcUri)

            srcInputStream.use { inputStream ->
                val dstOutputStream = context.contentResolver.openOutputStream(pDstUri)
                // If either resolver call returns null, copyStream returns without copying.
                dstOutputStream.use { outputStream ->
                    copyStream(inputStream, outputStream)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    @JvmStatic
    fun copyUriToFile(pSrcUri: Uri?, outputFile: File?) {
        try {
            if (pSrcUri == null || outputFile == null) return
            // An existing file is removed first, and FileOutputStream then creates it again.
            if (outputFile.exists()) outputFile.delete()
            val context = BaseApp.appContext!!
            val srcInputStream = context.contentResolver.openInputStream(pSrcUri)
            srcInputStream.use { inputStream ->
                FileOutputStream(outputFile).use { dstOutputStream ->
                    copyStream(inputStream, dstOutputStream)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyStream(inputStream: InputStream?, outputStream: OutputStream?) {
        // With either stream null, nothing is copied and neither stream is closed.
        if (inputStream == null || outputStream == null) return

        val buffer = ByteArray(4096)
        var length: Int

        // read returns the count it filled, or -1 at the end, and only that many bytes are
        // written; a 10,000-byte source reads as 4096, 4096, then 1808.
        while ((inputStream.read(buffer).also { length = it }) != -1) {
            outputStream.write(buffer, 0, length)
        }
        outputStream.flush()
        // Both streams are closed here, so callers must not use them after this returns.
        outputStream.close()
        inputStream.close()
    }

    @JvmStatic
    fun getCacheFile(fileName: String?): File? {
        // Uses the default deleteIfExists, so a cached file with this name is removed.
        return createCacheFile(fileName)
    }

    @JvmStatic
    fun createCacheFile(fileName: String?, deleteIfExists: Boolean = true): File? {
        val context = BaseApp.appContext!!
        val dir = if (isExternalStorageAvailable()) {
            context.externalCacheDir
        } else {
            context.cacheDir
        }
        var file: File? = null
        if (dir != null && fileName != null) {
            dir.mkdirs()
            file = File(dir, fileName)
            // With deleteIfExists false, an existing file keeps its content.
            if (file.exists() && deleteIfExists) file.delete()
        }
        // A null fileName or directory returns null.
        file?.parentFile?.mkdirs()
        return file
    }
    /**
     * returns a file in the app-specific external files dir of the given type
     */
    @JvmStatic
    fun getExternalFile(dirName: String, fileName: String, deleteIfExists: Boolean): File? {
        // Passes createDirOnly as true, so parent folders are created, but the file itself is not.
        return resolveExternalFile(dirName, fileName, true, deleteIfExists)
    }

    @JvmStatic
    fun resolveExternalFile(
        dirName: String,
        fileName: String,
        createDirOnly: Boolean,
        deleteIfExists: Boolean
    ): File {
        val context = BaseApp.appContext!!
        val dir = context.getExternalFilesDir(dirName)
        // If getExternalFilesDir returns null, File treats fileName as a path relative to the
        // working directory.
        val file = File(dir, fileName)
        if (file.exists() && deleteIfExists) file.delete()
        if (createDirOnly) file.parentFile?.mkdirs()

        return file
    }

    @JvmStatic
    fun getVideoFileUri(videoFileName: String): Uri? {
        val isAndroid10OrLater = SystemInfo.isAndroid10OrLater()
        return if (isAndroid10OrLater) {
            // On Android 10 and later the name becomes "<videoFileName>.mp4" in the app's Movies
            // dir, and any earlier file with that name is deleted; older versions ignore
            // videoFileName.
            val outputFile = getExternalFile(Environment.DIRECTORY_MOVIES, "$videoFileName.mp4", true)
            Uri.fromFile(outputFile)
        } else {
            MediaStoreUtils.createDefaultVideoUri()
        }
    }

    // delete the folder content and the folder itself
    @JvmStatic
    fun deleteRecursively(file: File?): Boolean {
        // A null argument or a plain file returns false and deletes nothing.
        var result = file != null && file.isDirectory
        if (file != null && file.isDirectory) {
            // Each delete call comes before "&& result", so every child is still attempted after a
            // failure, and any single failure makes the whole result false.
            for (subFile in file.listFiles() ?: emptyArray()) {
                // delete sub folders recursively
                if (subFile.isDirectory)  result = deleteRecursively(subFile) && result
                // then delete file
                else result = subFile.delete() && result
            }
            // then delete folder
            result = file.delete() && result
        }
        return result
    }

    @JvmStatic
    fun getAvailableStorage(): Long {
        val context = BaseApp.appContext!!
        // Stays 0 when no StatFs could be built or it throws.
        var availableSpace = 0L
        try {
            var stat: StatFs? = null
            // Measures the volume holding the app's Movies dir, or the system root partition when
            // external storage is unavailable.
            if (isExternalStorageAvailable()) {
                val appSpecificExternalDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
                if (appSpecificExternalDir != null) {
                    stat = StatFs(appSpecificExternalDir.path)
                }
            } else {
                val rootDirectory = Environment.getRootDirectory()
                stat = StatFs(rootDirectory.path)
            }
            if (stat != null) {
                availableSpace = stat.availableBytes
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return availableSpace
    }

    @JvmStatic
    fun getFileSize(uri: Uri?): Long {
        var resultUri: Uri? = uri
        // URIs are resolved first; schemes other than content and file give size 0.
        resultUri = UriUtils.resolve(resultUri)
        var size : Long = 0
        if (MediaStoreUtils.isContentUri(resultUri)) {
            size = MediaStoreUtils.getFileSize(resultUri, null)
        } else if (MediaStoreUtils.isFileUri(resultUri) && resultUri!!.path != null) {
            size = File(resultUri.path!!).length()
        }
        return size
    }

    @JvmStatic
    fun getFileSizeText(uri: Uri?): String {
        // For example, 1,572,864 bytes gives "1.5 MB".
        return FormatUtils.formatFileSize(getFileSize(uri))
    }

    private fun isExternalStorageAvailable(): Boolean {
        // External storage also counts as available when it is not removable, even if its state is
        // not mounted.
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()
    }

    @JvmStatic
    fun deleteFile(uri: Uri?, logInfo: StringBuilder): Boolean {
        var isFileDeleted : Boolean
        if (uri == null)
            return false

        // Content URIs report success without deleting anything.
        if (MediaStoreUtils.isContentUri(uri)) {
            return true
        }
        if (MediaStoreUtils.isFileUri(uri) && uri.path != null) {
            val file = File(uri.path!!)
            if (file.exists()) {
                isFileDeleted = file.delete()
                logInfo.append(" isFileDeleted:").append(isFileDeleted)
            }

            val parent = file.parentFile
            if (parent != null) {
                val parentExists = parent.exists()
                val parentCanWrite = parent.canWrite()
                // The return value reflects whether the parent exists and is writable, not the
                // delete result; a missing file with a writable parent yields true.
                val isDeleted = parentExists && parentCanWrite

                if (!isDeleted) {
                    logInfo.append(" parentExists:").append(parentExists)
                    logInfo.append(" parentCanWrite:").append(parentCanWrite)
                }
                return isDeleted
            }
        }

        // URIs that are neither content nor file, and file URIs with no path, give false.
        return false
    }

    @JvmStatic
    fun readText(file: File?): String? {
        if (file == null) return null

        val sb = StringBuilder()
        try {
            BufferedReader(FileReader(file)).use { br ->
                var line: String?
                while ((br.readLine().also { line = it }) != null) {
                    // Every line, the last included, gets "\n", so CRLF input becomes LF and a
                    // final newline is always present.
                    sb.append(line)
                    sb.append("\n")
                }
            }
            val text = sb.toString()
            return text
        } catch (e: IOException) {
            // Only IOException is caught, and it leads to null; other exceptions propagate.
            e.printStackTrace()
        }
        return null
    }

    // on Android 10 and later insert the output into the media store, before that scan the file
    @JvmStatic
    fun broadCast(oUri: Uri, logInfo: StringBuilder): Uri {
        val outputUri: Uri
        if (SystemInfo.isAndroid10OrLater()) {
            if (MediaStoreUtils.isFileUri(oUri) && oUri.path != null) {
                val oFile = File(oUri.path!!)
                logInfo.append(" oSize:").append(oFile.length())
            }
            outputUri = try {
                // A null result throws inside the try, so the caller gets the original URI back.
                MediaStoreUtils.insertMedia(oUri)!!
            } catch (e: Exception) {
                CrashReporter.logException(e)
                oUri
            }
        } else {
            Logger.log("FileUtils", "broadCast() pOutputUri:$oUri")
            // Before Android 10 the file is only scanned, and the same URI is returned.
            MediaStoreUtils.scanFile(oUri)
            outputUri = oUri
        }
        return outputUri
    }

    @JvmStatic
    fun writeText(outputFile: File?, text: String?) {
        if (outputFile != null && text != null) {
            // FileWriter replaces existing content, and write errors propagate to the caller.
            BufferedWriter(FileWriter(outputFile)).use { writer ->
                writer.write(text)
                writer.flush()
            }
        }
    }

    fun clearCache() {
        Logger.log("FileUtils", "clearCache()")
        CrashReporter.log("clearCache()")
        // delete files older than one day from the external and the internal cache folder
        try {
            val context = BaseApp.appContext!!
            // The internal cache is always pruned; the external one only when it counts as
            // available.
            if (isExternalStorageAvailable()) {
                deleteOldFiles(context.externalCacheDir)
            }
            deleteOldFiles(context.cacheDir)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getFirstUri(intent: Intent): Uri? {
        val uris = intent.clipData?.let { clipData ->
            if (clipData.itemCount > 0) {
                // Items without a URI become null entries, so a null first item yields null even
                // if later items carry URIs; intent.data is not read.
                Array(clipData.itemCount) { i -> clipData.getItemAt(i).uri }
            } else null
        }
        return uris?.firstOrNull()
    }
}
