package video.decode;

import shape.CollageLayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.android.jni.YuvImage;

import crop.CropState;

import app.media2.BitmapIO;
import decoder.DecodeTask;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * A photo part of the collage. Its picture is made once, at cell size, and copied into the output
 * whenever the output was repainted.
 */
public class ImageDecodeTask extends DecodeTask {

    private Bitmap source;

    public ImageDecodeTask(int trackIndex, CountDownLatch latch,
                           CollageLayout collageLayout, CropState crop,
                           int videoWidth, int videoHeight, float borderRadius) {
        super(trackIndex, latch, collageLayout, crop, videoWidth, videoHeight, borderRadius);
    }

    /**
     * Reads the photo at up to twice the cell's width and height, leaving room for the crop, turned
     * by the user's rotation.
     */
    @Override
    protected void openVideo() throws IOException {
        Bitmap bitmap = BitmapIO.readBitmap(mediaPath, targetWidth * 2, targetHeight * 2);
        if (bitmap == null) {
            throw new IOException("Cannot read image " + mediaPath);
        }
        if (userRotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(userRotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        source = bitmap;
        sourceWidth = bitmap.getWidth();
        sourceHeight = bitmap.getHeight();
    }

    /**
     * Draws the crop, flipped as the user set it, into scaledFrame.
     */
    @Override
    protected void renderFrame() throws IOException, InterruptedException {
        super.renderFrame();
        Bitmap frame = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        Rect dst = isPip ? pipRect : new Rect(0, 0, targetWidth, targetHeight);
        canvas.scale(mirroredX ? -1f : 1f, mirroredY ? -1f : 1f, dst.exactCenterX(),
                dst.exactCenterY());
        canvas.drawBitmap(source, cropRect, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        scaledFrame.loadBitmap(frame);
        frame.recycle();
        source.recycle();
        source = null;
    }

    /**
     * A photo has no frames to decode, so the task just waits for the end of playback.
     */
    @Override
    protected void decodeFrames() throws InterruptedException {
        signalEnd();
    }

    /**
     * The picture is put into the output once here; after that only when the output is repainted.
     */
    @Override
    public void prepare(YuvImage output) {
        super.prepare(output);
        if (enabled) {
            copyFrame(scaledFrame, output);
        }
    }

    @Override
    public void syncFrame(long requestedUs, YuvImage output) {
        if (enabled && (isPip || backgroundRedrawn)) {
            copyFrame(scaledFrame, output);
        }
    }

    @Override
    protected void closeVideo() {
        super.closeVideo();
        if (source != null) {
            source.recycle();
            source = null;
        }
    }
}
