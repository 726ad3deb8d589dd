package com.brivovia.videolib.service.javacv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.android.jni.FrameRecorder;
import com.android.jni.YuvImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.audio3.AudioMixTask;
import app.media2.BitmapIO;
import app.shop.resourceids.SlideshowActivity;
import app.media2.FileUtils;
import app.media3.VideoQuality;
import app.video.service.BaseVideoService;
import audio.mixer.PcmFileSegment;
import cc.Alignment;
import gl.GlUtil;
import logging.Logger;
import media.MediaItem;
import project.SlideshowProject;
import transition.SlideshowRenderer;

/**
 * The slideshow export service the app registers (ClassRegistry.slideshowServiceClass): draws the
 * photos of a SlideshowProject one after the other, each for slideDuration seconds and each
 * changing into the next over the last fifth of its time, encodes the frames with FrameRecorder
 * and adds the project's music.
 * <p>
 * The change is the project's transition (operationIndices, used in turn; random ones when empty,
 * as in the preview), drawn by the preview's SlideshowRenderer in an off-screen GL context; where
 * no GL context can be had, the photos cross-fade.
 */
public class SlideshowMediaService extends BaseVideoService {
    private static final int FRAME_RATE = 25;
    private static final Matrix FLIP_VERTICAL = new Matrix();

    static {
        FLIP_VERTICAL.setScale(1, -1);
    }

    private FrameRecorder frameRecorder;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private SlideshowRenderer glRenderer;
    private int textureA;
    private int textureB;

    @Override
    protected void initParams(Intent intent) throws Exception {
        super.initParams(intent);
        // Frames take the bar from 5 to 95; the audio the rest.
        tempCount = 90;
    }

    @Override
    protected void runEncoding() {
        // Photos are read slide by slide while encoding; there is nothing to decode ahead.
    }

    @Override
    protected void finishEncoding() throws InterruptedException {
        SlideshowProject project = (SlideshowProject) params;
        int width = videoWidth + videoWidth % 2;
        int height = videoHeight + videoHeight % 2;
        File audioFile = getAudioFile();
        String path = outputUri.getPath();
        if (path == null) {
            throw new RuntimeException("Path is null.");
        }
        frameRecorder = new FrameRecorder();
        frameRecorder.startWithOptions(path, audioFile != null, width, height, FRAME_RATE,
                Alignment.H264, project.kind != null ? project.kind : VideoQuality.BALANCED);
        setProgress(5);

        int count = project.photoUris.size();
        float slideSeconds = project.slideDuration > 0 ? project.slideDuration : 1f;
        int framesPerSlide = Math.max(1, Math.round(slideSeconds * FRAME_RATE));
        int fadeFrames = Math.max(1, framesPerSlide / 5);
        int totalFrames = framesPerSlide * count;

        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        YuvImage image = YuvImage.create(width, height);
        Bitmap current = loadSlide(project.photoUris.get(0), width, height);
        Bitmap next = count > 1 ? loadSlide(project.photoUris.get(1), width, height) : null;
        boolean gl = initGl(width, height);
        List operations = SlideshowActivity.createOperationList();
        ByteBuffer pixels = gl ? ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder()) : null;
        if (gl) {
            setGlSlides(current, next, width, height, transitionFor(project, operations, 0));
        }
        try {
            for (int f = 0; f < totalFrames; f++) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                int slide = f / framesPerSlide;
                int inSlide = f % framesPerSlide;
                if (inSlide == 0 && slide > 0) {
                    // The next photo takes over; the one after it is read now.
                    if (current != null) {
                        current.recycle();
                    }
                    current = next;
                    next = slide + 1 < count ? loadSlide(project.photoUris.get(slide + 1), width, height) : null;
                    if (gl) {
                        setGlSlides(current, next, width, height, transitionFor(project, operations, slide));
                    }
                }
                int fadeStart = framesPerSlide - fadeFrames;
                float mix = next != null && inSlide >= fadeStart
                        ? (inSlide - fadeStart + 1) * 1f / (fadeFrames + 1) : 0f;
                if (gl) {
                    drawGlFrame(frame, pixels, width, height, mix);
                } else {
                    canvas.drawColor(Color.BLACK);
                    paint.setAlpha(255);
                    drawSlide(canvas, current, width, height, paint);
                    if (mix > 0) {
                        paint.setAlpha(Math.round(255f * mix));
                        drawSlide(canvas, next, width, height, paint);
                    }
                }
                image.loadBitmap(frame);
                frameRecorder.record(f * 1000000L / FRAME_RATE, image);
                setProgress((int) (5 + (f + 1) * 1f / totalFrames * tempCount));
            }
        } finally {
            releaseGl();
            image.release();
            frame.recycle();
            if (current != null) {
                current.recycle();
            }
            if (next != null) {
                next.recycle();
            }
        }

        if (audioFile != null) {
            // Mixed as the collage export mixes its music: from the panel's start, at its volume,
            // for the length of the video; the file's decoded PCM is made afresh.
            audioModel.uri = Uri.fromFile(audioFile);
            audioModel.endTimeUs = audioModel.startTimeUs + totalFrames * 1000000L / FRAME_RATE;
            PcmFileSegment.deleteDecodedPcm(audioModel.uri);
            File pcm = new AudioMixTask(new CountDownLatch(1), new ArrayList(), 0, audioModel, false, false).call();
            if (pcm == null) {
                return;
            }
            frameRecorder.setListener(progress -> setProgress((int) (progress * 5 + 95)));
            try {
                frameRecorder.recordAudio(pcm.getAbsolutePath());
            } finally {
                frameRecorder.setListener(null);
            }
        }
    }

    /**
     * The transition from slide index to the next: the chosen ones in turn, else one of entries
     * 1 to 78 at random, as SlideshowActivity.updateOperation picks them.
     */
    private MediaItem transitionFor(SlideshowProject project, List operations, int index) {
        int[] indices = project.operationIndices;
        if (indices != null && indices.length > 0) {
            int position = indices[index % indices.length];
            if (position >= 0 && position < operations.size()) {
                return (MediaItem) operations.get(position);
            }
        }
        return (MediaItem) operations.get(1 + (int) (Math.random() * 78.0d));
    }

    /** An off-screen GLES 2 context of the frame size, current on this thread; false if none. */
    private boolean initGl(int width, int height) {
        try {
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (eglDisplay == null || eglDisplay == EGL14.EGL_NO_DISPLAY
                    || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
                return false;
            }
            int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] found = new int[1];
            if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, found, 0) || found[0] == 0) {
                return false;
            }
            eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0],
                    new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
            if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT || eglSurface == null
                    || eglSurface == EGL14.EGL_NO_SURFACE
                    || !EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)
                    || GLES20.glGetString(GLES20.GL_VERSION) == null) { // a context that draws names its version
                releaseGl();
                return false;
            }
            glRenderer = new SlideshowRenderer();
            glRenderer.setViewportSize(width, height);
            return true;
        } catch (Throwable e) {
            Logger.error("SlideshowMediaService", "no GL, slides cross-fade: " + e);
            releaseGl();
            return false;
        }
    }

    /** Binds slide A (on screen) and B (coming) and the transition between them. */
    private void setGlSlides(Bitmap from, Bitmap to, int width, int height, MediaItem transition) {
        GlUtil.deleteTextures(new int[]{textureA, textureB});
        textureA = from != null ? GlUtil.loadTexture(from) : 0;
        textureB = to != null ? GlUtil.loadTexture(to) : textureA;
        glRenderer.setTextures(textureA, textureB);
        glRenderer.setTextureRects(coverRect(from, width, height), coverRect(to != null ? to : from, width, height));
        glRenderer.setFilterList(transition);
    }

    /** The centred part of the photo that covers the frame: left, top, width, height (0 to 1). */
    private RectF coverRect(Bitmap photo, int width, int height) {
        if (photo == null) {
            return new RectF(0, 0, 1, 1);
        }
        float scale = Math.max(width * 1f / photo.getWidth(), height * 1f / photo.getHeight());
        float w = width / scale / photo.getWidth();
        float h = height / scale / photo.getHeight();
        return new RectF((1 - w) / 2, (1 - h) / 2, w, h);
    }

    private void drawGlFrame(Bitmap frame, ByteBuffer pixels, int width, int height, float mix) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        glRenderer.setMixProgress(mix);
        glRenderer.drawContent();
        pixels.rewind();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        frame.copyPixelsFromBuffer(pixels);
        // GL rows run bottom-up; the frame is turned upright in place.
        Bitmap upright = Bitmap.createBitmap(frame, 0, 0, width, height, FLIP_VERTICAL, false);
        new Canvas(frame).drawBitmap(upright, 0, 0, null);
        upright.recycle();
    }

    private void releaseGl() {
        try {
            if (glRenderer != null) {
                GlUtil.deleteTextures(new int[]{textureA, textureB});
                glRenderer = null;
            }
            if (eglDisplay != null && eglDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (eglSurface != null) {
                    EGL14.eglDestroySurface(eglDisplay, eglSurface);
                }
                if (eglContext != null) {
                    EGL14.eglDestroyContext(eglDisplay, eglContext);
                }
                EGL14.eglTerminate(eglDisplay);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        eglDisplay = null;
        eglContext = null;
        eglSurface = null;
    }

    /** The photo, read no bigger than the frame; null if it can't be read. */
    private Bitmap loadSlide(Uri uri, int width, int height) {
        return BitmapIO.INSTANCE.readBitmap(uri, width, height);
    }

    /** Draws the photo so it covers the frame, centred, keeping its aspect ratio. */
    private void drawSlide(Canvas canvas, Bitmap photo, int width, int height, Paint paint) {
        if (photo == null) {
            return;
        }
        float scale = Math.max(width * 1f / photo.getWidth(), height * 1f / photo.getHeight());
        float w = photo.getWidth() * scale;
        float h = photo.getHeight() * scale;
        RectF dst = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        canvas.drawBitmap(photo, new Rect(0, 0, photo.getWidth(), photo.getHeight()), dst, paint);
    }

    /**
     * The music as a file the recorder can open: bundled tracks (file:///android_asset/...) are
     * copied to the cache first. Null without music.
     */
    private File getAudioFile() {
        if (audioModel == null || audioModel.uri == null) {
            return null;
        }
        Uri uri = audioModel.uri;
        String path = uri.getPath();
        try {
            if ("file".equals(uri.getScheme()) && path != null && path.startsWith("/android_asset/")) {
                File copy = FileUtils.INSTANCE.createCacheFile("slideshow_" + uri.getLastPathSegment(), true);
                try (InputStream in = getAssets().open(path.substring("/android_asset/".length()));
                     OutputStream out = new FileOutputStream(copy)) {
                    FileUtils.INSTANCE.copyStream(in, out);
                }
                return copy;
            }
            if ("file".equals(uri.getScheme()) && path != null) {
                return new File(path);
            }
            File copy = FileUtils.INSTANCE.createCacheFile("slideshow_audio", true);
            FileUtils.INSTANCE.copyUriToFile(uri, copy);
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("SlideshowMediaService", "audio: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void releaseResources() {
        try {
            if (frameRecorder != null) {
                frameRecorder.flush();
                frameRecorder.release();
                frameRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logBuilder.append("release()").append(e.getMessage());
        }
    }
}
