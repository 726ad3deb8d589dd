package com.aldalio.community.worker;

import et.a0_2;
import et.h0_2;

import xt.e_2;
import xt.g_2;
import xt.l0_2;
import xt.n_2;
import xt.w_2;

/**
 * Wraps a response body and reports the running byte count on every read.
 */
public class ProgressResponseBody extends h0_2 {

    private final h0_2 responseBody;
    private final DownloadProgressListener listener;
    private g_2 bufferedSource;

    public ProgressResponseBody(final h0_2 responseBody, final DownloadProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public a0_2 contentType() {
        return responseBody.contentType();
    }

    @Override
    public g_2 source() {
        // Wrapped once and cached, so repeated calls share one source and one count.
        if (bufferedSource == null) {
            bufferedSource = w_2.c(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private l0_2 wrapSource(final l0_2 source) {
        return new n_2(source) {
            long bytesRead = 0;

            @Override
            public long read(final e_2 sink, final long byteCount) {
                final long bytes = super.read(sink, byteCount);
                // The end-of-stream value -1 is not added. The last callback repeats the total
                // with done set to true.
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
