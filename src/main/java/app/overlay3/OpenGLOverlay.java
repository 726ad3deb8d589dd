/*
 * Abstract GL photo overlay that loads its source bitmap into a texture sized to the view, caches
 * a small thumbnail, and animates zoom and pan back inside the limits that subclasses set in
 * updateBounds. The allowed pan on each axis is the range from centre - maxOffset to centre +
 * maxOffset. A single animator field is shared by all animations, and each new animation cancels
 * the one still running. Each animation frame either notifies the redraw listener or, if none is
 * set, asks the GLSurfaceView to render.
 */
package app.overlay3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.animation.DecelerateInterpolator;

import app.background.BlurBackground;
import app.gl.EffectOverlay;
import app.media2.BitmapIO;
import app.media2.BitmapTransforms;
import app.media2.FileUtils;
import collage.base.Limits;
import crashlog.CrashReporter;
import logging.Logger;
import gl.GlUtil;
import app.gl.ShaderParts;
import media.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenGLOverlay extends EffectOverlay {
    /**
     * Flips the texture coordinate by mixing with its mirror, using flipH and flipV, then rotates
     * it by angle around (0.5, 0.5). Expanded, coordX is 0.5 + cos*(xx-0.5) + sin*(yy-0.5). At
     * angle 0 the shader samples (xx, yy) unchanged.
     */
    private static final String FRAGMENT_SHADER = "" + "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float flipH;\n" +
            " uniform float flipV;\n" +
            " uniform float angle;\n" +
            ShaderParts.HEADER + ShaderParts.VARIABLES + "" +
            "void main() { \n" +
            " float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n" +
            " float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
            " float coordX= 0.5 - (cos(angle)+sin(angle))/2.0 + cos(angle)*xx + sin(angle)*yy;\n" +
            " float coordY= 0.5 + (sin(angle)+-cos(angle))/2.0 + cos(angle)*yy - sin(angle)*xx;\n" +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" + ShaderParts.ALPHA + " gl_FragColor= vec4(texel, alpha); \n}\n";
    /**
     * Shared by all instances and incremented for each saved thumbnail, so that thumbnails get
     * distinct cache file names.
     */
    private static int thumbCounter = 0;
    private final List observers;
    private final Context context;
    protected float centerX;
    protected float centerY;
    protected float maxOffsetX;
    protected float maxOffsetY;
    protected float minScale;
    protected boolean thumbnailEnabled;
    /**
     * Set to 0 when zoom is at minScale and 1 when zoomed in by toggleZoom. It is package-visible
     * so that subclasses can reset it.
     */
    int zoomState;
    private ValueAnimator animator;
    private BlurBackground thumbnail;
    private volatile RedrawListener renderListener;
    private MediaItem sourceInfo;

    OpenGLOverlay(Context context, int num, Uri uri, int imageWidth, int imageHeight) {
        super(uri, num, imageWidth, imageHeight);
        this.context = context;
        this.thumbnailEnabled = true;
        zoomState = 0;
        observers = new ArrayList();
    }


    static void startBoundsAnimation(OpenGLOverlay openGLOverlay, GLSurfaceView glSurfaceView) {
        openGLOverlay.animateIntoBounds(glSurfaceView);
    }

    private void animateIntoBounds(final GLSurfaceView glSurfaceView) {
        float dx = 0;
        float dy = 0;
        boolean b1 = false;
        boolean b2 = false;

        final float x = panX;
        final float y = panY;

        // Works out how far each axis lies outside its allowed range, measured to the nearer edge.
        // An axis that is already in range keeps its flag false, so the animation never writes to
        // it.
        if (x < centerX - maxOffsetX) {
            b1 = true;
            dx = (centerX - maxOffsetX) - x;
        } else if (x > centerX + maxOffsetX) {
            b1 = true;
            dx = (centerX + maxOffsetX) - x;
        }

        if (y < centerY - maxOffsetY) {
            b2 = true;
            dy = (centerY - maxOffsetY) - y;
        } else if (y > centerY + maxOffsetY) {
            b2 = true;
            dy = (centerY + maxOffsetY) - y;
        }

        if (b1 || b2) {
            cancelAnimation();
            // The duration grows with the distance relative to the larger view side, plus 200 ms,
            // and is capped at 1000 ms. Example: dx = -300 on a 1000x2000 view gives 200 + 150 =
            // 350 ms. If the view size is 0, the division gives Infinity, the int cast saturates
            // and the sum overflows to a negative value, so the check below skips the animation.
            int duration = 200 + (int) ((Math.max(Math.abs(dx), Math.abs(dy)) / Math.max(getViewHeight(), getViewWidth())) * 1000);
            duration = Math.min(duration, 1000);
            if (duration > 0) {

                final boolean finalB1 = b1;
                final float finalDx = dx;
                final boolean finalB2 = b2;
                final float finalDy = dy;

                animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.setDuration(duration);
                animator.setInterpolator(new DecelerateInterpolator(2.5f));
                // Start positions and deltas are captured once, so each frame sets pan to start +
                // delta * fraction and lands exactly on the bound at fraction 1.
                animator.addUpdateListener(animation -> onBoundsAnimationUpdate(finalB1, x, finalDx, finalB2, y, finalDy, glSurfaceView, animation));
                animator.start();
            }
        }
    }

    private void cancelAnimation() {

        // Only a running animator is cancelled and dropped; a finished one stays referenced until
        // it is replaced.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateTransform(final GLSurfaceView glSurfaceView, final float startZoom, final float endZoom, final float startX, final float startY, final float endX, final float endY) {

        cancelAnimation();
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> onTransformAnimationUpdate(startZoom, endZoom, startX, endX, startY, endY, glSurfaceView, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator1, boolean isReverse) {
                // Bounds are recomputed here because the frame updates change zoom without
                // updating the bounds. Cancelling also ends an Android animator, so this runs on
                // cancel too.
                updateBounds();
            }
        });

        animator.start();
    }

    private void onZoomAnimationUpdate(GLSurfaceView glSurfaceView, ValueAnimator animation) {
        // Reads the value from the field, which holds the zoom animator running from the current
        // zoom to minScale. Bounds depend on zoom, so they are refreshed on every frame.
        zoom = (Float) animator.getAnimatedValue();
        updateBounds();
        if (!notifyRenderListener()) {
            glSurfaceView.requestRender();
        }
    }

    private void onBoundsAnimationUpdate(boolean b1, float x, float dx, boolean b2, float y, float dy, GLSurfaceView glSurfaceView, ValueAnimator animation) {
        float val = (Float) animation.getAnimatedValue();
        if (b1) {
            panX = x + dx * val;
        }
        if (b2) {
            panY = y + dy * val;
        }
        if (!notifyRenderListener()) {
            glSurfaceView.requestRender();
        }
    }

    private void onTransformAnimationUpdate(float startZoom, float endZoom, float startX, float endX, float startY, float endY, GLSurfaceView glSurfaceView, ValueAnimator animation) {
        float val = (Float) animator.getAnimatedValue();
        // Zoom and pan are interpolated linearly between start and end by the animated fraction.
        zoom = startZoom + (endZoom - startZoom) * val;
        panX = startX + (endX - startX) * val;
        panY = startY + (endY - startY) * val;
        if (!notifyRenderListener()) {
            glSurfaceView.requestRender();
        }
    }

    private synchronized boolean notifyRenderListener() {
        // Returns true when a listener took the redraw, so callers request a GLSurfaceView render
        // only as a fallback.
        if (renderListener != null) {
            renderListener.onRedraw();
            return true;
        }
        return false;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        Uri sourceUri = getUri();
        int sourceType = getIndex();
        Logger.debug("OpenGLOverlay", "load() requiredWidth:" + width + " requiredHeight:" + height);
        Logger.debug("OpenGLOverlay", "load() imageUri:" + sourceUri);

        if (sourceUri != null) {
            if (sourceType == 0) {
                // The bitmap is decoded to at most the larger view side, capped at
                // Limits.MAX_IMAGE_SIZE. Example: 1080x1920 asks for 1920x1920 unless the limit is
                // smaller. Type 3 is only marked as loaded and reads no bitmap here.
                int sw = Math.max(height, width);
                sw = Math.min(sw, Limits.MAX_IMAGE_SIZE);
                final Bitmap bitmap = BitmapIO.readBitmap(sourceUri, sw, sw);
                loadBitmapTexture(bitmap);
                saveThumbnail(bitmap, sourceUri);

            } else if (sourceType == 3) {
                imageLoaded = true;
            }
            // Whatever outputTextureId holds after loading becomes both the original and the slot
            // 0 texture. replaceTexture relies on originalTextureId so that it never deletes this
            // texture.
            originalTextureId = textureIds[0] = outputTextureId;
            super.createSecondaryTexture();
        }
    }

    @Override
    public void recalculateLayout() {
        super.recalculateLayout();
        updateBounds();
    }

    public BlurBackground getThumbnail() {
        return thumbnail;
    }

    public BlurBackground getCurrentThumbnail() {
        return getThumbnail();
    }

    public MediaItem getSourceInfo() {
        return sourceInfo;
    }

    public List getObservers() {
        return observers;
    }

    public boolean hasSource() {
        return getUri() != null;
    }

    protected void saveThumbnail(Bitmap bitmap, Uri source) {
        // The texture is already loaded before this runs, so any failure here is logged and
        // swallowed without affecting the overlay. Only the 200-px copy is recycled; the source
        // bitmap is left to the caller.
        if (context != null && thumbnailEnabled) {
            try {
                final int thumbsize = 200;
                final Bitmap thumb = BitmapTransforms.resizeToSide(bitmap, thumbsize);
                if (thumb != null) {
                    Logger.debug("OpenGLOverlay", "thumbW:" + thumb.getWidth() + " thumbH:" + thumb.getHeight());
                    File file = FileUtils.getCacheFile("collage_photo_thumb_" + (thumbCounter++) + ".jpg");
                    BitmapIO.saveBitmap(thumb, file.getAbsolutePath());
                    setThumbnail(new BlurBackground(file.getAbsolutePath(), source));
                    thumb.recycle();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.logException(ex);
            }
        }

    }

    public void clampTransform() {
        // Zoom is raised first and the bounds recomputed, so the pan is clamped against limits for
        // the new zoom. Nothing is animated here: the values snap into place.
        if (zoom < minScale) {
            zoom = minScale;
            updateBounds();
        }
        float px = panX;
        if (px < centerX - maxOffsetX) {
            px = centerX - maxOffsetX;
        } else if (px > centerX + maxOffsetX) {
            px = centerX + maxOffsetX;
        }
        panX = px;
        float py = panY;
        if (py < centerY - maxOffsetY) {
            panY = centerY - maxOffsetY;
        } else if (py > centerY + maxOffsetY) {
            panY = centerY + maxOffsetY;
        }
    }

    public void animateToMinScale(final GLSurfaceView glSurfaceView) {

        // Below minScale, zoom animates up over the animator's default duration and then chains
        // into a pan animation. The cancelled flag stops that chain when the zoom animation is
        // cancelled, because a cancelled animator also reports its end.
        if (zoom < minScale) {
            cancelAnimation();
            animator = ValueAnimator.ofFloat(zoom, minScale);
            animator.addUpdateListener(animation -> onZoomAnimationUpdate(glSurfaceView, animation));
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animator1) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animator1, boolean isReverse) {
                    if (!cancelled) {
                        startBoundsAnimation(OpenGLOverlay.this, glSurfaceView);
                    }
                }
            });
            animator.start();
        } else {
            animateIntoBounds(glSurfaceView);
        }
    }

    public void setThumbnail(BlurBackground thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setSourceInfo(MediaItem sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public synchronized void setRenderListener(RedrawListener listener) {
        this.renderListener = listener;
    }

    @Override
    protected boolean applyGesture(float x, float y, float dx, float dy, int pointerCount) {

        // While an animation runs, gestures arriving on the main thread return true without being
        // applied, so they don't fight the animation. Gestures from other threads still go
        // through.
        if (animator != null && animator.isRunning()) {

            Thread thread = Thread.currentThread();
            if (thread.equals(Looper.getMainLooper().getThread())) {
                return true;
            }
        }
        updateBounds();
        notifyRenderListener();
        return super.applyGesture(x, y, dx, dy, pointerCount);
    }

    /**
     * The editors call this when the overlay loses the selection; a pan/zoom animation still
     * running is stopped and the overlay snaps to its allowed zoom and pan at once.
     */
    public void deselect() {
        cancelAnimation();
        clampTransform();
    }

    /**
     * Default does nothing, so maxOffsetX and maxOffsetY stay 0 and the allowed pan is exactly the
     * centre.
     */
    protected void updateBounds() {
    }


    public void toggleZoom(GLSurfaceView glSurfaceView) {

        // The state flips as the animation starts, not when it ends. Zooming in goes to 1.5 x
        // minScale and keeps the pan; zooming out returns to minScale and re-centres. Any other
        // state value does nothing.
        switch (zoomState) {
            case 0:
                animateTransform(glSurfaceView, zoom, minScale * 1.5f, panX, panY, panX, panY);
                zoomState = 1;
                break;
            case 1:
                animateTransform(glSurfaceView, zoom, minScale, panX, panY, centerX, centerY);
                zoomState = 0;
                break;
        }
    }

    public void replaceTexture(Bitmap bitmap) {
        if (bitmap != null) {
            // The previous output texture is deleted only if it exists and is not the original, so
            // the source texture survives replacement.
            if (outputTextureId != 0 && outputTextureId != originalTextureId) {
                GlUtil.deleteTexture(outputTextureId);
            }
            outputTextureId = GlUtil.loadTexture(bitmap);
            textureIds[0] = outputTextureId;
            // The bitmap is recycled after upload, so callers must not use it afterwards.
            bitmap.recycle();
        }
    }

    @Override
    protected String getFragmentTemplate() {
        return FRAGMENT_SHADER;
    }

    /**
     * Receives the redraw requests that would otherwise go to the GLSurfaceView.
     */
    public interface RedrawListener {
        void onRedraw();
    }
}
