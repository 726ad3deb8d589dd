package video.decode;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.jni.GifDecoder;
import com.android.jni.YuvImage;

import app.edit.EditSettings;

/**
 * An animated (GIF) sticker of the collage export. Each output frame shows the GIF frame due at
 * that time of the video, looping; the overlay is drawn again only when that frame changes.
 */
public class PhotoOverlay extends OverlayItem {

    private Bitmap[] frames;
    private int[] frameDelays;
    private int totalDuration;
    private int outputDurationMs;
    private int currentFrame = -1;

    public PhotoOverlay(EditSettings settings) {
        super(settings);
    }

    @Override
    public void init(int width, int height, Context context) {
        frameWidth = width;
        frameHeight = height;
        GifDecoder decoder = new GifDecoder();
        int n = 0;
        if (settings.getImageUri() != null && decoder.load(settings.getImageUri().getPath())) {
            n = decoder.getFrameCount();
        }
        frames = new Bitmap[n];
        frameDelays = new int[n];
        totalDuration = 0;
        for (int i = 0; i < n; i++) {
            frames[i] = decoder.getFrame(i);
            frameDelays[i] = decoder.getDelay(i);
            totalDuration += frameDelays[i];
        }
        if (n > 0) {
            selectFrame(0);
        }
    }

    /**
     * The length of the whole output in ms, which maps progress to GIF time.
     */
    public void setOutputDuration(int durationMs) {
        outputDurationMs = durationMs;
    }

    /**
     * Picks the first frame whose running delay total reaches the time within the loop, as the
     * editor's GifOverlay does.
     */
    private void selectFrame(long timeMs) {
        int frame = 0;
        if (totalDuration > 0) {
            long delta = timeMs % totalDuration;
            int delay = 0;
            for (int i = 0; i < frames.length; i++) {
                delay += frameDelays[i];
                if (delta <= delay) {
                    frame = i;
                    break;
                }
            }
        }
        if (frame != currentFrame && frames[frame] != null) {
            currentFrame = frame;
            render(frames[frame]);
        }
    }

    @Override
    public void draw(YuvImage frame, float progress) {
        if (frames != null && frames.length > 0 && isVisible(progress)) {
            selectFrame((long) (progress * outputDurationMs));
        }
        super.draw(frame, progress);
    }

    @Override
    public void release() {
        super.release();
        if (frames != null) {
            for (Bitmap b : frames) {
                if (b != null) {
                    b.recycle();
                }
            }
            frames = null;
        }
    }
}
