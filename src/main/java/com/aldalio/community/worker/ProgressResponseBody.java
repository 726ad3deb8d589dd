/*
 * Wraps an OkHttp response body so that every read from its source reports the running byte count
 * to a DownloadProgressListener. source() builds the counting wrapper once and returns the same
 * buffered source on each call, so one count covers the whole body.
 */
package com.aldalio.community.worker;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final DownloadProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(final ResponseBody responseBody, final DownloadProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(final Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;

            @Override
            public long read(final Buffer sink, final long byteCount) throws IOException {
                final long bytes = super.read(sink, byteCount);
                // End of stream (-1) adds nothing, so the last callback repeats the total with
                // done set to true. totalBytes is whatever the wrapped body reports, and OkHttp
                // gives -1 when the length is unknown.
                bytesRead += bytes != -1 ? bytes : 0;
                listener.onProgress(bytesRead, responseBody.contentLength(), bytes == -1);
                return bytes;
            }
        };
    }

    public interface DownloadProgressListener {
        void onProgress(long bytesRead, long totalBytes, boolean done);
    }
}
