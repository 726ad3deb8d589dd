package app.media2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import app.base.BaseApp;

/**
 * Media uris as the players, decoders and legacy-storage checks take them.
 */
public final class UriUtils {

    private UriUtils() {}

    /**
     * A uri without a scheme is a plain file path and becomes a file uri; content and file uris
     * are returned as they are.
     */
    public static Uri resolve(Uri uri) {
        if (uri == null || uri.getScheme() != null) {
            return uri;
        }
        return Uri.fromFile(new File(uri.getPath()));
    }

    /**
     * The file-system path behind a uri: the path of a file uri or of a bare path, the DATA
     * column of a content uri, or null when the provider has none.
     */
    public static String getFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!MediaStoreUtils.INSTANCE.isContentUri(uri)) {
            return uri.getPath();
        }
        Context context = BaseApp.getAppContext();
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // A provider without a DATA column has no file path.
        }
        return null;
    }
}
