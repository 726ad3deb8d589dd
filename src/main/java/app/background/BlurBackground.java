/*
 * Background choice in two modes fixed at construction. Index mode, built from a blur number, maps
 * to a bundled texture and thumbnail named after that number and starts disabled. Uri mode, built
 * from a Uri and an optional file path, uses the Uri as its texture and starts enabled. Name,
 * title and description are always null and the sort order is always 0.
 */
package app.background;

import android.graphics.Bitmap;
import android.net.Uri;

import app.media2.BitmapIO;
import app.media2.BitmapTransforms;

import java.io.File;

public class BlurBackground implements BackgroundModel {

    private int blurIndex;
    private boolean enabled;
    private String filePath;
    private final boolean uriMode;
    private Uri uri;

    /**
     * Index mode leaves enabled false and uri null until setEnabled is called.
     */
    public BlurBackground(int blurIndex) {
        this.blurIndex = blurIndex;
        this.uriMode = false;
    }

    public BlurBackground(Uri uri) {
        this(null, uri);
    }

    public BlurBackground(String filePath, Uri uri) {
        this.filePath = filePath;
        this.uri = uri;
        this.enabled = true;
        this.uriMode = true;
    }

    public static boolean isGradientPath(String path) {
        return path != null && path.contains("/gradientbg");
    }

    @Override
    public String[] getTexturePaths() {
        if (uriMode) {
            return new String[]{uri.toString()};
        }
        String path = "textures/blurbg/" + blurIndex + ".jpg";
        return new String[]{path};
    }

    @Override
    public boolean isUriMode() {
        return uriMode;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public int getIndex() {
        return blurIndex;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * In uri mode a null filePath gives the shared blur thumbnail, and a set filePath gives null,
     * leaving loadBitmap to supply the image; index 3 gives thumbs/blurbg/3.png.
     */
    @Override
    public String getThumbPath() {
        if (uriMode) {
            if (filePath == null) {
                return "thumbs/blurbg/blur.png";
            } else {
                return null;
            }
        }
        return "thumbs/blurbg/" + blurIndex + ".png";
    }

    @Override
    public int getSortOrder() {
        return 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Index mode has a null uri, so it always reports false.
     */
    @Override
    public boolean isGradientUri() {
        if (uri != null) {
            return isGradientPath(uri.getPath());
        }
        return false;
    }

    @Override
    public Bitmap loadBitmap() {
        // Reads the file scaled to 200 by 200 and rounds its corners with radius 5.
        if (filePath != null) {
            Bitmap bitmap = BitmapIO.readBitmap(Uri.fromFile(new File(filePath)), 200, 200);
            return BitmapTransforms.roundCorners(bitmap, 5);
        }
        return null;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
