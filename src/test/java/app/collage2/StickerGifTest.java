package app.collage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivovia.videocollage.CollageVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.base.ClassRegistry;
import app.collage.view.ImageVideoCollageView;
import app.overlay2.UriMediaOverlay;
import app.photopreview.ViewIds;
import app.textedit.StickerFragment;
import app.textedit.StickerGridFragment;
import app.ui2.ViewIds2;
import collage.base.BaseEditorGLSurfaceView;

/**
 * J10 beyond text: the sticker picker on the video collage. Opens the editor as CollageEditorTest does (the
 * renderer callbacks GLSurfaceView would make are called by hand).
 *
 * The GIF layer is not tested: the only way a GIF becomes a layer is Giphy's picker (gifButton ->
 * GiphyDialogFragment -> MediaUrlTask -> addMediaPath), which stubs/giphy-ui stands in for and which finds
 * nothing. The media picker's GIF (pickGif, request 1003) fills a cell, not a layer.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerGifTest {

    private static final int SIZE = 720;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    private static CollageVideoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassRegistry.collageVideoActivityClass);
        intent.putExtra("INTENT_COLLAGE_TYPE", 1);
        intent.putExtra("INTENT_NUM_OF_PARTS", 2);
        intent.putExtra("INTENT_TEMPLATE_INDEX", 0);
        CollageVideoActivity activity = Robolectric.buildActivity(CollageVideoActivity.class, intent).setup().get();
        idle();
        BaseEditorGLSurfaceView view = (BaseEditorGLSurfaceView) activity.collageView;
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, SIZE, SIZE);
        glIdle(view);
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void glIdle(BaseEditorGLSurfaceView view) {
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(done::countDown);
        try {
            assertTrue("GL queue ran", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + fragments);
    }

    /** The sticker button lists the bundled pack; the picked stickers become sticker overlays on Done. */
    @Test
    public void pickedStickersBecomeOverlays() {
        CollageVideoActivity activity = open();
        ImageVideoCollageView view = (ImageVideoCollageView) activity.collageView;
        assertTrue(activity.findViewById(ViewIds2.stickerButton).performClick());
        // A frame, so the pager lays out its first page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        StickerFragment picker = fragment(activity.getSupportFragmentManager().getFragments(), StickerFragment.class);
        StickerGridFragment page = fragment(picker.getChildFragmentManager().getFragments(), StickerGridFragment.class);
        RecyclerView grid = (RecyclerView) page.getView();
        assertNotNull(grid);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, SIZE, SIZE);
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.performClick());
        assertTrue(grid.findViewHolderForAdapterPosition(2).itemView.performClick());
        assertEquals("2 / 10", ((TextView) activity.findViewById(ViewIds.countText)).getText().toString());

        assertTrue(activity.findViewById(ViewIds.doneButton).performClick());
        glIdle((BaseEditorGLSurfaceView) view);
        idle();
        List<UriMediaOverlay> stickers = view.getStickerOverlays();
        assertEquals(2, stickers.size());
        assertTrue(stickers.get(0).getUri().getPath().endsWith("stickers/shapes/1.png"));
        assertTrue(stickers.get(1).getUri().getPath().endsWith("stickers/shapes/3.png"));
    }
}
