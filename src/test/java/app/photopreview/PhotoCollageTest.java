package app.photopreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import app.collage2.CollageEditorTest;
import app.collage3.TemplatePagerFragment;
import app.editor.IdRes;
import app.fuzzy.CellSplitView;
import app.gl.ImageTransformBase;
import app.overlay3.ColorBorderOverlay;
import collage.CollageModel;
import collage.base.BaseEditorGLSurfaceView;
import collage2.CollageEditorView;
import com.brivovia.videolib.CollageEditorActivity;
import com.brivovia.videolib.PhotoPreviewActivity;
import com.brivovia.videolib.TemplatePhotoActivity;
import editor.BorderColorEditorHelper;
import editor.LayoutEditorHelper;
import editor.TemplateEditorHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import model.CollageImageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Photo collage: Home's photo-collage button opens TemplatePhotoActivity; a template tap opens
 * CollageEditorActivity, whose helper follows the collage type; its add action picks the photos, tools
 * apply, and save writes the surface's image to INTENT_OUT_PATH and opens the preview.
 * GL surfaces don't render under Robolectric (no EGL surface is ever made): the test makes the surface's
 * onSurfaceCreated/onSurfaceChanged on its GL thread (they call the helper's onGlSurfaceCreated and
 * onRecordingChanged), and hands the helper the capture a rendered surface would (onPreviewFrame).
 */
@RunWith(RobolectricTestRunner.class)
// The cells' saved thumbnails are read back as files: ExifInterface needs Os.dup (SlideshowTest.DupLinux).
// The overlays' texture uploads are kept (TextureUploads).
@Config(shadows = {app.shop.resourceids.SlideshowTest.DupLinux.class, PhotoCollageTest.TextureUploads.class})
public class PhotoCollageTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TextureUploads.images.clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Grid template → editor → add two photos → border, effect, background → save → JPEG file + preview. */
    @Test
    public void gridTemplateOpensEditorWhichSavesTheCollage() throws Exception {
        Intent editorIntent = tapTemplate(1, 2);
        assertEquals(CollageEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        assertEquals(1, editorIntent.getIntExtra("INTENT_COLLAGE_TYPE", 0));
        File out = new File(app.getCacheDir(), "collage.jpg");
        editorIntent.putExtra("INTENT_OUT_PATH", out.getAbsolutePath());
        CollageEditorActivity editor = openEditor(editorIntent);
        assertTrue(editor.presenter instanceof TemplateEditorHelper);
        assertNotNull("tool icon", icon(((TextView) editor.findViewById(ViewIds.menuLayout).findViewById(0)).getCompoundDrawables()[1]));

        shadowOf(editor).clickMenuItem(ViewIds.addId);
        idle();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(2, pick.getIntExtra("INTENT_PICK_MAX_NUM", 0)); // the template's empty cells
        ArrayList<CollageImageModel> photos = new ArrayList<>();
        photos.add(photo("a.jpg", Color.RED));
        photos.add(photo("b.jpg", Color.BLUE));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("INTENT_IMAGE_MODELS", photos));
        CollageEditorView surface = ReflectionHelpers.getField(editor.presenter, "glView");
        assertEquals(0, surface.getNumOfEmptyOverlays());

        clickTool(editor, 1); // border: two sliders
        ((SeekBar) editor.findViewById(ViewIds.seekBar)).setProgress(60);
        assertEquals(0.03f, surface.getBorderWidth(), 1e-6f);
        clickTool(editor, 3); // effect: a grid of filters
        GridView effects = editor.findViewById(ViewIds.gridView);
        effects.performItemClick(effects.getChildAt(2), 2, 2);
        clickTool(editor, 2); // background: the pattern menu
        clickTool(editor, 1); // its textures (0 is the blurred photo)
        GridView textures = editor.findViewById(ViewIds.gridView);
        assertNotNull("texture", icon(((ImageView) textures.getChildAt(1)).getDrawable()));
        textures.performItemClick(textures.getChildAt(2), 2, 2);
        assertTrue("texture 3", background(surface).sameAs(asset("textures/blurbg/3.jpg")));
        clickTool(editor, 4); // its pattern folder (3 opens the colour picker)
        GridView patterns = editor.findViewById(ViewIds.gridView);
        assertNotNull("pattern", icon(((ImageView) patterns.getChildAt(0)).getDrawable()));
        patterns.performItemClick(patterns.getChildAt(0), 0, 0);
        assertTrue("pattern", background(surface).sameAs(asset("patterns/b/1.png")));

        Bitmap saved = save(editor);
        BitmapFactory.Options size = bounds(out);
        assertEquals(saved.getWidth(), size.outWidth);
        assertEquals(saved.getHeight(), size.outHeight);
        assertEquals("image/jpeg", size.outMimeType);
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Uri.fromFile(out), preview.getData());
    }

    /** A shape template (CollageLayout) opens the editor as type 3 (LayoutEditorHelper); a .png path gets a PNG. */
    @Test
    public void shapeTemplateOpensLayoutEditorAndPngPathGetsPng() throws Exception {
        Intent editorIntent = tapTemplate(2, 2);
        assertEquals(3, editorIntent.getIntExtra("INTENT_COLLAGE_TYPE", 0));
        File out = new File(app.getCacheDir(), "shape.png");
        editorIntent.putExtra("INTENT_OUT_PATH", out.getAbsolutePath());
        CollageEditorActivity editor = openEditor(editorIntent);
        assertTrue(editor.presenter instanceof LayoutEditorHelper);

        save(editor);
        assertEquals("image/png", bounds(out).outMimeType);
    }

    /** Type 2 (free photos on a background) gets BorderColorEditorHelper; a tap on the second photo while the first one's menu is open makes it the current part; with no INTENT_OUT_PATH the image goes to the gallery. */
    @Test
    public void freePhotoEditorSavesToGalleryWithoutOutPath() throws Exception {
        ArrayList<CollageImageModel> photos = new ArrayList<>();
        photos.add(photo("a.jpg", Color.RED));
        photos.add(photo("b.jpg", Color.BLUE));
        Intent intent = new Intent(app, CollageEditorActivity.class)
                .putExtra("INTENT_COLLAGE_TYPE", 2)
                .putParcelableArrayListExtra("INTENT_IMAGE_MODELS", photos);
        CollageEditorActivity editor = openEditor(intent);
        assertTrue(editor.presenter instanceof BorderColorEditorHelper);
        BaseEditorGLSurfaceView surface = ReflectionHelpers.getField(editor.presenter, "glView");
        List<ImageTransformBase> parts = new ArrayList<>(ReflectionHelpers.<List<ImageTransformBase>>getField(surface, "overlays"));
        // A part's pan is its centre in pixels from the view's centre.
        tapSurface(surface, 240 + parts.get(0).getPanX(), 320 + parts.get(0).getPanY()); // opens the part menu
        tapSurface(surface, 240 + parts.get(1).getPanX(), 320 + parts.get(1).getPanY()); // the open menu is kept
        int second = ((ColorBorderOverlay) parts.get(1)).getPositionIndex(); // the second photo is the current part
        assertEquals("view's current part", second, (int) ReflectionHelpers.getField(surface, "curOverlayId"));
        assertEquals("menu's part", second, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(editor.presenter, "partHelper"), "partIndex"));

        save(editor);
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("media", preview.getData().getAuthority()); // MediaStore's image row
    }

    /** Cell menu: a tap on a cell opens its menu; its gallery entry picks one photo, which replaces that cell's. */
    @Test
    public void cellGalleryEntryReplacesThatCellsPhoto() throws Exception {
        ArrayList<CollageImageModel> photos = new ArrayList<>();
        photos.add(photo("a.jpg", Color.RED));
        photos.add(photo("b.jpg", Color.BLUE));
        Intent intent = new Intent(app, CollageEditorActivity.class)
                .putExtra("INTENT_TEMPLATE_INDEX", 0) // without it the template is a random one
                .putParcelableArrayListExtra("INTENT_IMAGE_MODELS", photos);
        ActivityController<CollageEditorActivity> controller = Robolectric.buildActivity(CollageEditorActivity.class, intent);
        CollageEditorActivity editor = openEditor(controller);
        BaseEditorGLSurfaceView surface = ReflectionHelpers.getField(editor.presenter, "glView");
        List<ImageTransformBase> cells = ReflectionHelpers.getField(surface, "overlays");
        // The photos are decoded for their cells (64x48 fits a cell whole).
        assertEquals(64f, cells.get(0).getSourceWidth(), 0f);
        clickTool(editor, 2); // background: the pattern menu
        clickTool(editor, 0); // the blurred photo: the collage's own photos are offered, no picker
        assertNull(shadowOf(editor).getNextStartedActivity());
        GridView blurred = editor.findViewById(ViewIds.gridView);
        blurred.performItemClick(blurred.getChildAt(2), 2, 2); // photo 2 (0 is the gallery)
        Bitmap background = background(surface);
        assertEquals(64, background.getWidth());
        int blue = Color.blue(background.getPixel(24, 24)); // the photo's blue half, 8 px from its black half
        assertTrue("blurred: " + blue, blue > 60 && blue < 230);
        CellSplitView layout = ReflectionHelpers.getField(surface, "layout");
        RectF cell = layout.getCellBounds(1); // left, top, width, height as fractions, y upward
        tapSurface(surface, (cell.left + cell.right / 2) * 480, (1 - cell.top - cell.bottom / 2) * 640);

        clickLabel(editor, editor.getString(StringRes.photoGallery));
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(1, pick.getIntExtra("INTENT_PICK_MAX_NUM", 0));
        controller.pause().stop(); // the picker covers the editor
        CollageImageModel picked = photo("c.jpg", Color.GREEN);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked.uri));
        controller.start().resume();
        idle();
        assertEquals(picked.uri, cells.get(1).getUri());
        assertEquals(photos.get(0).uri, cells.get(0).getUri());
        int[] mark = CollageEditorTest.glMark();
        newSurface(surface); // the context of the surface before is gone
        CollageEditorTest.assertLoadedSince(mark, cells);
    }

    /** Without media access a template tap asks for it and opens nothing; the grant opens the editor. */
    @Test
    public void templateTapWaitsForMediaPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        TemplatePhotoActivity templates = openTemplates();
        tap(templates, 1, 2);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(templates).getNextStartedActivity().getAction());
        assertNull(shadowOf(templates).getNextStartedActivity()); // no editor
        ShadowActivity.PermissionsRequest asked = shadowOf(templates).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_MEDIA_IMAGES));

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        templates.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]); // all PERMISSION_GRANTED (0)
        Intent editorIntent = shadowOf(templates).getNextStartedActivity();
        assertEquals(CollageEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        assertEquals(2, editorIntent.getParcelableArrayListExtra("INTENT_IMAGE_MODELS", CollageImageModel.class).size());
    }

    private Intent tapTemplate(int pager, int cellCount) {
        TemplatePhotoActivity templates = openTemplates();
        tap(templates, pager, cellCount);
        return shadowOf(templates).getNextStartedActivity();
    }

    /** TemplatePhotoActivity as Home's photo-collage button opens it. */
    private static TemplatePhotoActivity openTemplates() {
        TemplatePhotoActivity templates = Robolectric.buildActivity(TemplatePhotoActivity.class).setup().get();
        idle();
        return templates;
    }

    /** Taps the first template with that many cells on a pager (1 grids, 2 shapes). */
    private static void tap(TemplatePhotoActivity templates, int pager, int cellCount) {
        TemplatePagerFragment fragment = (TemplatePagerFragment) templates.getSupportFragmentManager()
                .findFragmentById(ViewIds.fragmentContainer);
        List<?> items = pager == 1 ? fragment.getPrimaryItems() : fragment.getSecondaryItems();
        int index = 0;
        while (((CollageModel) items.get(index)).getCellCount() != cellCount) index++;
        View pagerView = templates.findViewById(pager == 1 ? IdRes.primaryPager : IdRes.secondaryPager);
        GridView grid = pagerView.findViewById(ViewIds.gridView);
        grid.performItemClick(grid.getChildAt(index), index, index);
    }

    private CollageEditorActivity openEditor(Intent intent) throws InterruptedException {
        return openEditor(Robolectric.buildActivity(CollageEditorActivity.class, intent));
    }

    private CollageEditorActivity openEditor(ActivityController<CollageEditorActivity> controller) throws InterruptedException {
        CollageEditorActivity editor = controller.setup().get();
        idle();
        // No EGL surface is made here, so the test makes the GL surface's two callbacks on its GL thread as a
        // created surface of 480x640 would; they call the helper's onGlSurfaceCreated and onRecordingChanged.
        newSurface(ReflectionHelpers.getField(editor.presenter, "glView"));
        return editor;
    }

    private static void newSurface(BaseEditorGLSurfaceView surface) throws InterruptedException {
        onGlThread(surface, () -> {
            surface.onSurfaceCreated(null, null);
            surface.onSurfaceChanged(null, 480, 640);
        });
    }

    /** The image the background overlay took as its texture, once the GL thread has loaded it. */
    private static Bitmap background(BaseEditorGLSurfaceView surface) throws InterruptedException {
        onGlThread(surface, () -> { });
        Object overlay = ReflectionHelpers.getField(surface, "background");
        assertEquals(1, ((SparseIntArray) ReflectionHelpers.getField(overlay, "textureMap")).size());
        return TextureUploads.images.get(TextureUploads.images.size() - 1);
    }

    private static Bitmap asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Keeps a copy of each image uploaded as a GL texture (the overlays recycle theirs after the upload). */
    @Implements(GLUtils.class)
    public static class TextureUploads {
        static final List<Bitmap> images = new ArrayList<>();

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            images.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
    }

    /** Runs the event on the surface's GL thread, then waits until the events it queued there have run too. */
    private static void onGlThread(BaseEditorGLSurfaceView surface, Runnable event) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(2);
        surface.queueEvent(() -> {
            event.run();
            surface.queueEvent(done::countDown);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        idle();
    }

    /** Clicks the item at that position of the editor's bottom menu strip. */
    private static void clickTool(Activity editor, int position) {
        ViewGroup menu = editor.findViewById(ViewIds.menuLayout); // its items have their positions as ids
        menu.findViewById(position).performClick();
        idle();
    }

    /** A finger tap on the GL surface at view position (x, y). */
    private static void tapSurface(View surface, float x, float y) {
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Clicks the item of the editor's bottom menu strip with that label. */
    private static void clickLabel(Activity editor, String label) {
        ArrayList<View> found = new ArrayList<>();
        editor.findViewById(ViewIds.menuLayout).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
        idle();
    }

    /**
     * Toolbar save; for a non-premium user the purchase sheet shows once per helper, and closing it saves
     * anyway (as the code has it). Then the capture the surface would make goes to onPreviewFrame.
     */
    private static Bitmap save(CollageEditorActivity editor) throws InterruptedException {
        shadowOf(editor).clickMenuItem(ViewIds.saveButton);
        idle();
        DialogFragment sheet = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("purchaseSheet");
        if (sheet != null) {
            sheet.requireDialog().findViewById(com.brivovia.videocollage.R.id.close_button).performClick();
            idle();
        }
        BaseEditorGLSurfaceView surface = ReflectionHelpers.getField(editor.presenter, "glView");
        assertTrue((Boolean) ReflectionHelpers.getField(surface, "captureRequested"));
        Bitmap frame = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        Bitmap capture = frame.copy(Bitmap.Config.ARGB_8888, false); // the helper recycles it once written
        onGlThread(surface, () -> editor.presenter.onPreviewFrame(capture));
        return frame;
    }

    private static Bitmap icon(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /** Runs the main looper 1 s ahead, so the panels' slide animations (200-400 ms) end. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static BitmapFactory.Options bounds(File file) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return options;
    }

    private CollageImageModel photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.setPixels(new int[32 * 48], 0, 32, 32, 0, 32, 48); // and black on the right half
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        CollageImageModel model = new CollageImageModel();
        // Content Uris, as the picker's MediaStore rows are (the app's FileProvider serves them here).
        model.uri = FileProvider.getUriForFile(app, app.getPackageName() + ".files_provider", file);
        return model;
    }
}
