/*
 * Creates an MPEG-4 MediaMuxer for an output URI. When SystemInfo.INSTANCE.isSupported() is true,
 * the URI is opened read-write through the content resolver and the muxer is built on its file
 * descriptor, or null is returned if no descriptor comes back. Otherwise the URI's file path is
 * used, and null is returned when the URI or its path is null.
 */
package app.audio;

import android.content.Context;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.base.BaseApp;
import app.media2.SystemInfo;

import java.io.IOException;

public abstract class MuxerFactory {

    public static MediaMuxer createMuxer(Uri outputUri) throws IOException {
        final Context context = BaseApp.getAppContext();
        MediaMuxer muxer = null;
        if (SystemInfo.INSTANCE.isSupported()) {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(outputUri, "rw");
            if (parcelFileDescriptor != null) {
                try {
                    muxer = new MediaMuxer(parcelFileDescriptor.getFileDescriptor(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    parcelFileDescriptor.close();
                } catch (Throwable e) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                    throw e;
                }
            }
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
            return muxer;
        }
        if (outputUri != null && outputUri.getPath() != null) {
            return new MediaMuxer(outputUri.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        return null;
    }
}
