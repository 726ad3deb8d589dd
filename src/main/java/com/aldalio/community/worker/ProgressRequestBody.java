/*
 * Streams a file as an OkHttp request body and reports upload progress as a whole percentage.
 * writeTo copies the file into the sink in 2048-byte chunks. Before writing each chunk it posts a
 * ProgressUpdater to the main looper, so the listener runs on the main thread while the copy runs
 * on the caller's thread.
 */
package com.aldalio.community.worker;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private final UploadProgressListener listener;
    private final File file;
    private final String mimeType;

    public ProgressRequestBody(final File file, final String mimeType, final UploadProgressListener listener) {
        this.file = file;
        this.mimeType = mimeType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mimeType);
    }

    @Override
    public void writeTo(final BufferedSink sink) {
        try {
            final long fileLength = file.length();
            final byte[] buffer = new byte[2048];
            final FileInputStream in = new FileInputStream(file);
            try {
                final Handler handler = new Handler(
                        Looper.getMainLooper());
                long uploaded = 0;
                int read;
                // The update is posted before the chunk is counted, so each posted value is the
                // bytes sent before that chunk. A 5000-byte file gives 0%, 40% and 81%, and no
                // 100% call comes from this loop.
                while ((read = in.read(buffer)) != -1) {
                    handler.post(new ProgressUpdater(uploaded, fileLength));
                    uploaded += read;
                    sink.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Pass the I/O error on unchanged, writeTo declares no checked exceptions
            throw rethrow(e);
        }
    }

    /**
     * Throws any Throwable, checked or not, without wrapping it, because the cast to T is erased
     * at runtime. The RuntimeException return type lets callers write throw rethrow(e) as a
     * statement.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface UploadProgressListener {
        void onProgress(int progress);
    }

    private class ProgressUpdater implements Runnable {
        private final long bytesWritten;
        private final long totalBytes;

        ProgressUpdater(final long bytesWritten, final long totalBytes) {
            this.bytesWritten = bytesWritten;
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            listener.onProgress((int) (100 * bytesWritten / totalBytes));
        }
    }
}
