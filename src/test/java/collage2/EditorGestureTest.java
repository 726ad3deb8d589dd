package collage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.base.BaseApp;
import app.camera.callback.CameraListener;
import app.fuzzy.CellTable2;
import app.gl.ImageTransformBase;
import app.overlay2.UriMediaOverlay;
import app.overlay3.FitPhotoOverlay;

/**
 * The collage editor surface moves, zooms, turns and flips the sticker a user touches. Touches go
 * to the view's onTouchEvent, which handles them on the UI thread (no queueEvent on that path).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class EditorGestureTest {

    private static final int SIZE = 1080;
    private final ImageTransformBase[] lastSelected = new ImageTransformBase[1];

    private CollageEditorView newEditor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CollageEditorView view = new CollageEditorView(activity, new Listener(), new StringBuilder());
        activity.setContentView(view);
        view.setLayout(new CellTable2());
        // Two empty cells; their image size is what a load on the GL thread would set.
        view.addOverlays(new Uri[2]);
        for (ImageTransformBase cell : view.getOverlays()) {
            cell.setContentWidth(1000);
            cell.setContentHeight(1000);
        }
        // What the renderer's onSurfaceChanged hands on (its glViewport needs a GL context).
        view.onSizeChanged(SIZE, SIZE);
        view.onSurfaceChanged(true);
        return view;
    }

    /** A sticker of the bundled pack (an asset, 64x64), added as the editor adds it: its image loads on the GL thread. */
    private static UriMediaOverlay addSticker(CollageEditorView view) throws InterruptedException {
        UriMediaOverlay sticker = new UriMediaOverlay(Uri.parse("file:///stickers/shapes/1.png"), 1);
        view.addAndLoadOverlay(sticker, false);
        CountDownLatch loaded = new CountDownLatch(1);
        view.queueEvent(loaded::countDown);
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        return sticker;
    }

    @Test
    public void dragPinchAndFlipTransformTheTouchedSticker() throws InterruptedException {
        CollageEditorView view = newEditor();
        UriMediaOverlay sticker = addSticker(view);
        // A quarter of the view wide, centred.
        assertEquals(270f, sticker.getContentWidth(), 0.01f);
        assertEquals(0.25f, sticker.getScaleX(), 0.001f);

        long t = SystemClock.uptimeMillis();
        // Drag by (100, 40).
        touch(view, t, MotionEvent.ACTION_DOWN, 600, 560);
        assertSame(sticker, view.getSelectedOverlay());
        assertSame(sticker, lastSelected[0]);
        touch(view, t, MotionEvent.ACTION_MOVE, 700, 600);
        touch(view, t, MotionEvent.ACTION_UP, 700, 600);
        assertEquals(100f, sticker.getPanX(), 0.01f);
        assertEquals(40f, sticker.getPanY(), 0.01f);
        assertEquals(1f, sticker.getZoom(), 0.001f);

        // Pinch: the second finger goes from 100 px to 150 px away (zoom 1.5), then turns 30°.
        t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, 640, 580);
        assertSame(sticker, view.getSelectedOverlay());
        touch2(view, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                640, 580, 740, 580);
        touch2(view, t, MotionEvent.ACTION_MOVE, 640, 580, 790, 580);
        assertEquals(1.5f, sticker.getZoom(), 0.001f);
        assertEquals(0f, sticker.getRadians(), 0.001f);
        double a = Math.PI / 6;
        touch2(view, t, MotionEvent.ACTION_MOVE, 640, 580,
                640 + (float) (150 * Math.cos(a)), 580 + (float) (150 * Math.sin(a)));
        touch2(view, t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                640, 580, 640 + (float) (150 * Math.cos(a)), 580 + (float) (150 * Math.sin(a)));
        touch(view, t, MotionEvent.ACTION_UP, 640, 580);
        assertEquals(1.5f, sticker.getZoom(), 0.001f);
        assertEquals((float) a, sticker.getRadians(), 0.001f);
        // A pinch leaves the position alone.
        assertEquals(100f, sticker.getPanX(), 0.01f);
        assertEquals(40f, sticker.getPanY(), 0.01f);

        // The flip menu flips the editor's selected overlay.
        view.getSelectedOverlay().flipHorizontal();
        assertEquals(1f, sticker.getFlipX(), 0f);
        assertEquals(0f, sticker.getFlipY(), 0f);
        assertTrue(view.getOverlays().get(0) instanceof FitPhotoOverlay);
    }

    /** The rule the editor rests on when the selection moves: the cell left behind settles at once. */
    @Test
    public void touchingAStickerSettlesTheCellItLeaves() throws InterruptedException {
        CollageEditorView view = newEditor();
        UriMediaOverlay sticker = addSticker(view);

        // Pinch a cell in to half size; lifting the fingers starts its animation back to zoom 1,
        // which the paused main looper holds at its start.
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, 200, 100);
        ImageTransformBase cell = view.getSelectedOverlay();
        assertTrue(cell instanceof FitPhotoOverlay);
        touch2(view, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                200, 100, 400, 100);
        touch2(view, t, MotionEvent.ACTION_MOVE, 200, 100, 300, 100);
        assertEquals(0.5f, cell.getZoom(), 0.001f);
        touch2(view, t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                200, 100, 300, 100);
        touch(view, t, MotionEvent.ACTION_UP, 200, 100);
        assertEquals(0.5f, cell.getZoom(), 0.001f);

        touch(view, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 540, 540);
        assertSame(sticker, view.getSelectedOverlay());
        assertEquals(1f, cell.getZoom(), 0.001f);
        // The stopped animation starts none that moves the cell afterwards.
        float x = cell.getPanX();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(x, cell.getPanX(), 0.01f);
    }

    private static void touch(CollageEditorView view, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    private static void touch2(CollageEditorView view, long down, int action,
                               float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] xy = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i][0];
            coords[i].y = xy[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    private class Listener implements CameraListener {
        @Override public void onRecordingChanged(boolean isActive) {}
        @Override public void onGlSurfaceCreated() {}
        @Override public void onBusyFinished() {}
        @Override public void onSegmentAdded(ImageTransformBase segment) {}
        @Override public void onSegmentRemoved(ImageTransformBase segment) {}
        @Override public void onSegmentUpdated(ImageTransformBase segment) { lastSelected[0] = segment; }
        @Override public void onReset() {}
        @Override public void onBusyStarted() {}
        @Override public void onPreviewFrame(Bitmap bitmap) {}
        @Override public void onFullSizeRequest(int fullSizeRequest) {}
    }
}
