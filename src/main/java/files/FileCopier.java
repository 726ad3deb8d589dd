package files;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the files a draft refers to, so that they can travel with it.
 */
public final class FileCopier {

    private static final String ASSET_PREFIX = "/android_asset/";

    /**
     * Copies the file named by object[key] (a path or a file, content or asset URI) into dir as
     * prefix + its name, and sets object[key] to that name, relative to dir. Absent keys and blank
     * values are left unchanged.
     */
    public static void copyReferencedFile(Context context, JSONObject object, String key, File dir, String prefix)
            throws IOException, JSONException {
        if (!object.has(key)) return;
        String value = object.getString(key);
        if (value.trim().isEmpty()) return;
        Uri uri = value.startsWith("/") ? Uri.fromFile(new File(value)) : Uri.parse(value);
        String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : key;
        String fileName = prefix + name;
        copyUri(context, uri, new File(dir, fileName));
        object.put(key, fileName);
    }

    public static void copyUri(Context context, Uri uri, File outputFile) throws IOException {
        InputStream in;
        if ("file".equals(uri.getScheme()) && uri.getPath() != null && uri.getPath().startsWith(ASSET_PREFIX)) {
            in = context.getAssets().open(uri.getPath().substring(ASSET_PREFIX.length()));
        } else {
            in = context.getContentResolver().openInputStream(uri);
        }
        if (in == null) throw new IOException("Cannot open " + uri);
        try (InputStream input = in; OutputStream out = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
