/*
 * Supplies a file as an OkHttp request body, writing it in 4096-byte chunks and reporting the
 * upload percentage to an optional listener after each chunk.
 */
package com.welvodex.api;

import android.util.Log;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    private final File file;
    private final ApiClient2.UploadProgressListener listener;
    private final String mediaType;

    public ProgressRequestBody(File file, String mediaType, ApiClient2.UploadProgressListener listener) {
        this.file = file;
        this.mediaType = mediaType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse returns null for a string it cannot parse, which leaves the body without
        // a content type.
        return MediaType.parse(mediaType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[4096];
        try (FileInputStream fis = new FileInputStream(file)) {
            long uploaded = 0;
            int read;
            while ((read = fis.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                if (listener != null) {
                    // For a 10000-byte file the reports are 40, 81 and 100; the long product
                    // avoids int overflow, and an empty file ends the loop before any division.
                    listener.onProgress((int) ((uploaded * 100) / fileLength));
                }
            }
        } catch (IOException e) {
            // Logged here, then rethrown so OkHttp still fails the call.
            Log.e("ProgressRequestBody", "Error writing to sink", e);
            throw e;
        }
    }
}
