package video.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.android.jni.YuvImage;

import app.edit.EditSettings;
import app.media2.AssetLoader;
import app.media2.BitmapIO;

/**
 * A still overlay (sticker, text or watermark) of the collage export. init draws it once, placed
 * as in the editor, into an image covering its bounds in the output frame; draw blends that image
 * into each frame of its time window.
 */
public class OverlayItem {

    protected final EditSettings settings;
    protected int frameWidth;
    protected int frameHeight;
    /**
     * The overlay's area in the output frame, with even edges.
     */
    private Rect bounds;
    private YuvImage image;
    private Bitmap alpha;

    public OverlayItem(EditSettings settings) {
        this.settings = settings;
    }

    public void init(int width, int height, Context context) {
        frameWidth = width;
        frameHeight = height;
        Bitmap source = loadSource();
        if (source != null) {
            render(source);
            source.recycle();
        }
    }

    /**
     * Image source 0 is a picture uri and 1 an asset uri, as for the editor's overlays.
     */
    protected Bitmap loadSource() {
        Uri uri = settings.getImageUri();
        if (uri == null) {
            return null;
        }
        if (settings.getImageSource() == 1) {
            return AssetLoader.loadBitmapFromUri(uri);
        }
        return BitmapIO.readBitmap(uri, frameWidth, frameHeight);
    }

    /**
     * The editor draws the picture on a quad covering its view, scaled by zoom times the width and
     * height ratios, turned by the angle and moved by the pan, which is in view pixels from the
     * centre. The same placement is scaled here from the view to the output frame.
     */
    protected void render(Bitmap picture) {
        float sx = frameWidth / settings.getDisplayWidth();
        float sy = frameHeight / settings.getDisplayHeight();
        float w = frameWidth * settings.getWidthRatio() * settings.getBaseScale();
        float h = frameHeight * settings.getHeightRatio() * settings.getBaseScale();

        Matrix matrix = new Matrix();
        matrix.postScale(settings.getFlipH() != 0 ? -1f : 1f, settings.getFlipV() != 0 ? -1f : 1f);
        matrix.postRotate((float) Math.toDegrees(settings.getAngle()));
        matrix.postTranslate(frameWidth / 2f + settings.getCenterX() * sx,
                frameHeight / 2f + settings.getCenterY() * sy);

        RectF quad = new RectF(-w / 2f, -h / 2f, w / 2f, h / 2f);
        RectF area = new RectF();
        matrix.mapRect(area, quad);
        Rect out = new Rect();
        area.roundOut(out);
        out.left = Math.max(0, out.left & ~1);
        out.top = Math.max(0, out.top & ~1);
        out.right = Math.min(frameWidth, (out.right + 1) & ~1);
        out.bottom = Math.min(frameHeight, (out.bottom + 1) & ~1);
        if (out.width() <= 0 || out.height() <= 0) {
            return;
        }

        if (bounds == null || bounds.width() != out.width() || bounds.height() != out.height()) {
            releaseImage();
            image = YuvImage.create(out.width(), out.height());
            alpha = Bitmap.createBitmap(out.width(), out.height(), Bitmap.Config.ALPHA_8);
        }
        bounds = out;

        Bitmap canvasBitmap = Bitmap.createBitmap(out.width(), out.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        matrix.postTranslate(-out.left, -out.top);
        canvas.concat(matrix);
        canvas.drawBitmap(picture, null, quad, new Paint(Paint.FILTER_BITMAP_FLAG));

        image.loadBitmap(canvasBitmap);
        YuvImage.extractAlpha(canvasBitmap, alpha);
        canvasBitmap.recycle();
    }

    /**
     * The window runs from startF to endF of the whole video, both ends included.
     */
    public boolean isVisible(float progress) {
        return progress >= settings.getStartF() && progress <= settings.getEndF();
    }

    public void draw(YuvImage frame, float progress) {
        if (image != null && isVisible(progress)) {
            YuvImage.blend(image, 0, 0, frame, bounds.left, bounds.top, alpha, 0, 0);
        }
    }

    public void release() {
        releaseImage();
    }

    private void releaseImage() {
        if (image != null) {
            image.release();
            image = null;
        }
        if (alpha != null) {
            alpha.recycle();
            alpha = null;
        }
    }
}
