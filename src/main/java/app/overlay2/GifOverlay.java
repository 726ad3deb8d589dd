/*
 * Shows an animated GIF as an overlay. Each frame is decoded with the native GifDecoder, uploaded
 * as a GL texture, and the texture for a given time is chosen later. onSizeChanged does the
 * decoding and uploading and must run first; until it succeeds, selectFrame returns without
 * drawing. selectFrame then sets the texture ids inherited from the base overlay and draws through
 * the base drawContent.
 */
package app.overlay2;

import android.graphics.Bitmap;
import android.net.Uri;

import com.android.jni.GifDecoder;

import logging.Logger;
import gl.GlUtil;

public class GifOverlay extends UriMediaOverlay {

    private boolean loaded;
    private int[] frameTextures;
    private int totalDuration;
    protected int[] frameDelays;
    protected Bitmap[] frames;

    public GifOverlay(Uri data) {
        super(data, 3);
    }

    private void decodeFrames() {
        GifDecoder decoder = new GifDecoder();
        boolean ok = decoder.load(getUri().getPath());
        int n = decoder.getFrameCount();
        // frames stays null when loading fails or there are no frames, and onSizeChanged treats
        // that as not loaded.
        if (ok && n > 0) {
            frames = new Bitmap[n];
            frameDelays = new int[n];
            for (int i = 0; i < n; i++) {
                frameDelays[i] = decoder.getDelay(i);
                Bitmap f = decoder.getFrame(i);
                frames[i] = f;
            }
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        Logger.debug("OpenGLOverlay", "GifOverlay load()");
        frames = null;
        decodeFrames();
        loaded = frames != null && frames.length > 0;
        if (!loaded) return;
        // Textures from an earlier load are deleted before new ones are created.
        if (frameTextures != null) GlUtil.deleteTextures(frameTextures);
        int numFrames = frames.length;
        if (numFrames <= 0) return;
        totalDuration = 0;
        frameTextures = new int[numFrames];
        for (int i = 0; i < numFrames; i++) {
            // Delays are summed for every frame, including null frames, whose texture id stays 0.
            totalDuration += frameDelays[i];
            Bitmap frame = frames[i];
            if (frame == null) continue;
            frameTextures[i] = GlUtil.createTexture(frame);
            if (i == 0) {
                Logger.debug("OpenGLOverlay", "width:" + frame.getWidth() + " height:" + frame.getHeight());
                setContentWidth(frame.getWidth());
                setContentHeight(frame.getHeight());
                setSourceWidth(frame.getWidth());
                setSourceHeight(frame.getHeight());
            }
            // Recycled right after upload; the frames array still refers to these bitmaps, so they
            // cannot be drawn again.
            frame.recycle();
        }
        // The first frame's texture is shown until selectFrame picks another one.
        originalTextureId = outputTextureId = frameTextures[0];
        imageLoaded = true;
    }

    @Override
    public void drawContent() {
        // Frames are drawn from selectFrame.
    }

    public void selectFrame(long timeMs) {
        if (!loaded || totalDuration <= 0) return;
        // For example, with delays 100, 100, 100 the total is 300; timeMs 450 gives delta 150,
        // which passes the 100 mark and stops at 200, the second frame. A negative timeMs gives a
        // negative delta, which selects the first frame.
        long delta = timeMs % totalDuration;
        int frameId = 0;
        int delay = 0;
        for (int i = 0; i < frameTextures.length; i++) {
            delay += frameDelays[i];
            if (delta <= delay) {
                frameId = frameTextures[i];
                break;
            }
        }
        originalTextureId = frameId;
        outputTextureId = frameId;
        super.drawContent();
    }
}
