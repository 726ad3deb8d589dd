/*
 * Points a MediaExtractor or MediaPlayer at a media Uri. Paths starting with music/ are opened as
 * bundled assets and passed on as a descriptor, offset and length, while any other Uri is resolved
 * through UriUtils and handed over directly.
 */
package app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaPlayer;
import android.net.Uri;

import app.base.BaseApp;
import app.media2.AssetLoader;
import app.media2.UriUtils;

import java.io.IOException;

public abstract class MediaSourceHelper {

    /**
     * A null uri, or a Uri whose path is null, returns without setting any source.
     */
    public static void setExtractorSource(MediaExtractor extractor, Uri uri) throws IOException {
        if ((uri != null) && uri.getPath() != null) {
            if (uri.getPath().startsWith("music/")) {
                AssetFileDescriptor afd = AssetLoader.openAssetFd(uri.getPath());
                // The asset descriptor is closed in finally, so it is released even when
                // setDataSource throws.
                try {
                    extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
            } else {
                extractor.setDataSource(BaseApp.getAppContext(), UriUtils.resolve(uri), null);
            }
        }
    }

    public static void setPlayerSource(Context ctx, MediaPlayer player, Uri uri) throws IOException {
        // Unlike setExtractorSource, uri must be non-null here, and assets are opened through ctx.
        // prepare runs synchronously, so the player is ready on return; a setDataSource that
        // throws skips it.
        if ((uri.getPath() != null) && uri.getPath().startsWith("music/")) {
            AssetFileDescriptor afd = ctx.getAssets().openFd(uri.getPath());
            long off = afd.getStartOffset();
            long len = afd.getLength();
            try {
                player.setDataSource(afd.getFileDescriptor(), off, len);
            } finally {
                afd.close();
            }
        } else {
            player.setDataSource(ctx, UriUtils.resolve(uri));
        }
        player.prepare();
    }
}
