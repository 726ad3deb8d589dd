package app.collage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.brivovia.videocollage.CollageVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import android.util.Pair;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.base.ClassRegistry;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import app.overlay2.UriMediaOverlay;
import app.photopreview.ViewIds;
import app.textedit.StickerFragment;
import app.textedit.StickerGridFragment;
import app.collage.DraftUtils;
import app.collage.view.ImageVideoCollageView;
import app.collage.view.VideoCollageView;
import app.background.BlurBackground;
import app.editor.IdRes;
import app.gl.GlImageOverlay;
import app.media2.AssetLoader;
import app.overlay2.NamedUriOverlay;
import app.overlay4.TrimmedVideoOverlay;
import app.photopreview.R;
import app.text.TextStyleOptions;
import app.ui2.ViewIds2;
import collage.base.BaseEditorGLSurfaceView;
import collage.base.BaseEditorView;
import model.CollageImageModel;

/**
 * The video collage editor opened as the template picker and Home open it. The collage is
 * a GLSurfaceView and Robolectric gives it no EGL surface, so the tests call the renderer's own
 * onSurfaceCreated / onSurfaceChanged (with no GL10) where GLSurfaceView would, and hand the listener the
 * capture that onDrawFrame would read back (onPreviewFrame). Events the editor queues for the GL thread do
 * run there: GLThread runs its queue without a surface.
 */
@RunWith(RobolectricTestRunner.class)
// The clips' saved thumbnails are read back as files: ExifInterface needs Os.dup (SlideshowTest.DupLinux).
// Draws note the programs they use (UsedPrograms).
@Config(shadows = {app.shop.resourceids.SlideshowTest.DupLinux.class, CollageEditorTest.UsedPrograms.class})
public class CollageEditorTest {

    private static final int SIZE = 720;
    private File photo;
    private Uri photoUri;
    private File clip;
    private File recording;
    private File music;

    @Before
    public void setUp() throws Exception {
        // A device grants only permissions the manifest declares (Robolectric grants any).
        Application app = RuntimeEnvironment.getApplication();
        List<String> declared = Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String p : new String[] {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO}) {
            if (declared.contains(p)) shadowOf(app).grantPermissions(p);
        }
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        photo = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As the gallery hands a photo: a content uri (Robolectric's ExifInterface cannot read a plain
        // file's descriptor, which the file path of BitmapIO does not catch).
        photoUri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.brivovia.videocollage.files_provider", photo);
        // A 4 s clip; its stream facts are what MediaMetadataRetriever reads from the file.
        clip = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64]);
        }
        // And one as the camera records it.
        recording = new File(dir, "recording.mp4");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[64]);
        }
        for (File file : new File[] {clip, recording}) {
            String path = file.getAbsolutePath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            // its first frame (the shadow's getFrameAtTime() asks for time 1)
            ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), Uri.fromFile(file), 1,
                    Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        }
        // A 10 s song, as MediaExtractor and MediaMetadataRetriever read it.
        music = new File(dir, "song.m4a");
        try (FileOutputStream out = new FileOutputStream(music)) {
            out.write(new byte[64]);
        }
        DataSource song = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(music));
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, 10_000_000L);
        ShadowMediaExtractor.addTrack(song, format, new byte[16]);
        ShadowMediaMetadataRetriever.addMetadata(song, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
    }

    /** The intent TemplatePagerFragment's tap builds (CollageLaunchActivity.openCollageEditor). */
    private static Intent templateIntent(int type, int parts, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassRegistry.collageVideoActivityClass);
        intent.putExtra("INTENT_COLLAGE_TYPE", type);
        intent.putExtra("INTENT_NUM_OF_PARTS", parts);
        intent.putExtra("INTENT_TEMPLATE_INDEX", index);
        return intent;
    }

    private static CollageVideoActivity open(Intent intent) {
        CollageVideoActivity activity = Robolectric.buildActivity(CollageVideoActivity.class, intent).setup().get();
        idle();
        newSurface((BaseEditorGLSurfaceView) activity.collageView);
        return activity;
    }

    /** The renderer callbacks GLSurfaceView makes once a (new) surface exists and has its size. */
    private static void newSurface(BaseEditorGLSurfaceView view) {
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, SIZE, SIZE);
        glIdle(view);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the GL thread has run what was queued before. */
    private static void glIdle(BaseEditorGLSurfaceView view) {
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(done::countDown);
        try {
            assertTrue("GL queue ran", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /** Fills the cells as the media picker returns them (INTENT_IMAGE_MODELS). */
    private void fillCells(CollageVideoActivity activity) {
        assertTrue(activity.findViewById(IdRes.btn_add_media).performClick());
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassRegistry.mediaSelectorActivityClass.getName(), pick.getComponent().getClassName());
        assertEquals("ACTION_PICK_MIX", pick.getAction());
        assertEquals(2, pick.getIntExtra("INTENT_PICK_MAX_NUM", 0));
        ArrayList<CollageImageModel> picked = new ArrayList<>();
        picked.add(model(photoUri, 0));
        picked.add(model(Uri.fromFile(clip), 1));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("INTENT_IMAGE_MODELS", picked));
        idle();
    }

    private static CollageImageModel model(Uri uri, int mediaType) {
        CollageImageModel m = new CollageImageModel();
        m.uri = uri;
        m.mediaType = mediaType;
        return m;
    }

    @Test
    public void gridEditorFillsCellsTakesLayoutAndBorderAndHandsOverToExport() {
        int[] mark = glMark();
        CollageVideoActivity activity = open(templateIntent(1, 2, 0));
        ImageVideoCollageView view = (ImageVideoCollageView) activity.collageView;
        assertEquals(2, view.getOverlays().size());
        assertEquals(2, view.getNumOfEmpty());

        fillCells(activity);
        assertEquals(0, view.getNumOfEmpty());
        assertEquals(1, view.getSlotCount());
        List<TrimmedVideoOverlay> cells = (List) view.getOverlays();
        int videoCell = cells.get(0).isVideo() ? 0 : 1;
        assertEquals(Uri.fromFile(clip), cells.get(videoCell).getVideoUri());
        assertEquals(photoUri, cells.get(1 - videoCell).getUri());

        // Border panel: width slider.
        click(activity, IdRes.btn_settings);
        ((SeekBar) activity.findViewById(IdRes.borderWidthSeekBar)).setProgress(40);
        assertEquals(0.02f, view.getBorderWidth(), 1e-6);

        // Layout panel: the second two-cell layout.
        click(activity, IdRes.btn_sticker);
        GridView layouts = activity.findViewById(ViewIds2.THUMBNAIL_GRID);
        layouts.performItemClick(null, 1, 1);
        idle();
        assertEquals(1, activity.templateIndex);
        assertEquals(0, view.getNumOfEmpty());
        assertLoadedSince(mark, view.getOverlays()); // loaded for their new cells, programs since the start
        // The music panel lists the clip (loaded for its new cell) with its thumbnail.
        click(activity, IdRes.btn_music);
        assertNotNull("the clip's thumbnail", rowThumbnail(activity.findViewById(IdRes.audioRecycler)));

        Intent export = save(activity);
        assertEquals(ClassRegistry.videoGeneratorClass.getName(), export.getComponent().getClassName());
        assertEquals(ClassRegistry.collageVideoServiceClass.getName(), export.getStringExtra("INTENT_SERVICE_CLASS_NAME"));
        TextStyleOptions params = export.getParcelableExtra("INTENT_PARAMS");
        assertEquals(1, params.leftPadding);
        assertEquals(201, params.layoutIndex);
        assertEquals(0.02f, params.spacing, 1e-6);
        assertEquals(2, params.entries.size());
        // an unpaid export carries the watermark, which the export loads as OverlayItem does
        assertNotNull(AssetLoader.loadBitmapFromUri(params.overlay.getImageUri()));
        File draft = new File(export.getStringExtra("INTENT_DRAFT_PATH"));
        assertTrue(draft.getParentFile().getName().startsWith("video-collage-"));
        assertTrue(draft.exists());
        assertTrue(new File(draft.getParentFile(), "thumb.png").exists());
    }

    /**
     * Save, as a user does it: the save button, the purchase offer an unpaid user closes, the export
     * dialog's Export. Returns the intent started for the export screen.
     */
    private static Intent save(CollageVideoActivity activity) {
        click(activity, ViewIds2.saveButton);
        // The offer shows once per run of the app (PurchaseBottomSheet.isEligibleForShow).
        DialogFragment offer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("purchaseSheet");
        if (offer != null) {
            offer.dismiss();
            idle();
        }
        DialogFragment export = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("videoResoDialog");
        assertNotNull("export dialog " + activity.getSupportFragmentManager().getFragments(), export);
        ((AlertDialog) export.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The capture that GLSurfaceView's onDrawFrame hands to the listener.
        activity.onPreviewFrame(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888));
        // The thumbnail and the draft are written on a thread of their own, which then posts the hand-over.
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                sleep();
            }
        }
        assertNotNull("export screen started", next);
        return next;
    }

    /** A saved draft reopens from Home with its layout, border, cells, trims and music. */
    @Test
    public void savedDraftReopensAsSaved() throws Exception {
        CollageVideoActivity activity = open(templateIntent(1, 2, 3));
        ImageVideoCollageView view = (ImageVideoCollageView) activity.collageView;
        fillCells(activity);
        click(activity, IdRes.btn_settings);
        ((SeekBar) activity.findViewById(IdRes.borderWidthSeekBar)).setProgress(60);
        ((SeekBar) activity.findViewById(IdRes.borderRadiusSeekBar)).setProgress(50);
        // The clip's trim, as the clip panel's range bar sets it.
        TrimmedVideoOverlay clipCell = videoCell(view);
        clipCell.setStartTime(500);
        clipCell.setEndTime(3000);
        // Music: the music panel's add button asks the system picker for audio.
        click(activity, IdRes.btn_music);
        assertTrue("add shows with one clip", activity.findViewById(IdRes.addButton).isShown());
        click(activity, IdRes.addButton);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("audio/*", pick.getType());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(music)));
        idle();
        assertEquals(Uri.fromFile(music), activity.getAudioInfo().uri);

        File draft = new File(save(activity).getStringExtra("INTENT_DRAFT_PATH"));
        // Each part is saved with its own audio flag: the photo's part has none.
        org.json.JSONArray parts = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(draft.toPath()))).getJSONArray("videoParts");
        for (int i = 0; i < parts.length(); i++) {
            if (!parts.getJSONObject(i).getBoolean("isVideo")) assertFalse(parts.getJSONObject(i).getBoolean("hasAudio"));
        }

        // Home lists the drafts and opens one (HomeActivity.openCollageDraft builds this intent).
        List<Pair<TextStyleOptions, File>> drafts = DraftUtils.listDrafts(RuntimeEnvironment.getApplication());
        assertEquals(1, drafts.size());
        TextStyleOptions saved = drafts.get(0).first;
        assertEquals(draft.getAbsolutePath(), drafts.get(0).second.getAbsolutePath());
        Intent home = templateIntent(saved.leftPadding, saved.layoutIndex / 100, saved.layoutIndex % 100);
        home.putExtra("INTENT_DRAFT", saved);
        home.putExtra("INTENT_DRAFT_PATH", drafts.get(0).second.getAbsolutePath());

        CollageVideoActivity reopened = open(home);
        ImageVideoCollageView again = (ImageVideoCollageView) reopened.collageView;
        assertEquals(3, reopened.templateIndex);
        assertEquals(0.03f, again.getBorderWidth(), 1e-6);
        assertEquals(0.05f, again.getBorderRadius(), 1e-6);
        assertEquals(0, again.getNumOfEmpty());
        TrimmedVideoOverlay clipAgain = videoCell(again);
        assertEquals(Uri.fromFile(clip), clipAgain.getVideoUri());
        assertEquals(500, clipAgain.getStartTime());
        assertEquals(3000, clipAgain.getEndTime());
        for (Object cell : again.getOverlays()) {
            if (cell != clipAgain) {
                assertFalse("the photo reopens as a photo", ((TrimmedVideoOverlay) cell).isVideo());
                assertEquals(photoUri, ((TrimmedVideoOverlay) cell).getUri());
            }
        }
        assertEquals(Uri.fromFile(music), reopened.getAudioInfo().uri);
    }

    /** A finger's tap on the editor at (x, y). */
    private static void tap(BaseEditorGLSurfaceView view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
            view.onTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /** A photo cell's Replace, Record opens the camera; the clip recorded lands in that cell, which then has a clip's tabs. */
    @Test
    public void recordedClipLandsInTheTappedCell() {
        CollageVideoActivity activity = open(templateIntent(1, 2, 0));
        ImageVideoCollageView view = (ImageVideoCollageView) activity.collageView;
        fillCells(activity);
        int index = 1 - view.getOverlays().indexOf(videoCell(view));
        TrimmedVideoOverlay cell = (TrimmedVideoOverlay) view.getOverlays().get(index);
        // A point of that cell (in this layout the other cell lies inside it).
        float x = 0.05f;
        while (x < 1 && view.getLayout().indexAt(x, 0.05f) != index) x += 0.1f;
        tap(view, x * SIZE, 0.05f * SIZE);
        click(activity, IdRes.t);
        click(activity, IdRes.n0);
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassRegistry.captureActivityClass, record.getSerializableExtra("SplashScreen"));

        // The camera covers the editor while it records.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        shadowOf(activity).receiveResult(record, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recording)));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
        assertTrue(cell.isVideo());
        assertEquals(Uri.fromFile(recording), cell.getVideoUri());
        assertTrue("Trim", activity.findViewById(IdRes.Z0).isShown());
        click(activity, IdRes.u); // Move: the panel says that the next cell tapped takes the clip
        assertTrue("move hint", activity.findViewById(R.id.moveHint).isShown());
    }

    private static TrimmedVideoOverlay videoCell(ImageVideoCollageView view) {
        for (Object cell : view.getOverlays()) {
            if (((TrimmedVideoOverlay) cell).isVideo()) {
                return (TrimmedVideoOverlay) cell;
            }
        }
        throw new AssertionError("no video cell");
    }

    /** A shape layout (type 3) opens, fills, takes a background and a border, saves and reopens. */
    @Test
    public void shapeCollageSavesAndReopensWithItsBackground() throws Exception {
        CollageVideoActivity activity = open(templateIntent(3, 2, 0));
        VideoCollageView view = (VideoCollageView) activity.collageView;
        // Its shapes are drawn through the stencil: GLSurfaceView's EGL config must have stencil bits.
        Object configChooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
        assertTrue(ReflectionHelpers.<Integer>getField(configChooser, "mStencilSize") > 0);
        assertEquals(2, view.getNumOfEmpty());
        fillCells(activity);
        assertEquals(0, view.getNumOfEmpty());
        assertEquals(1, view.getSlotCount());
        int[] mark = glMark();
        newSurface(view); // the picker paused the editor
        assertLoadedSince(mark, view.getOverlays());
        // Background panel: a bundled image.
        click(activity, IdRes.btn_background);
        click(activity, IdRes.imageTab);
        GridView images = activity.findViewById(ViewIds2.gridView);
        images.performItemClick(null, 2, 2);
        idle();
        BlurBackground background = activity.getAudioOverlay();
        assertNotNull(background);
        // A frame draws the picked background (the base's) under the shapes.
        UsedPrograms.used.clear();
        view.queueEvent(() -> view.onDrawFrame(null));
        glIdle(view);
        Field picked = BaseEditorView.class.getDeclaredField("background");
        picked.setAccessible(true);
        assertTrue(UsedPrograms.used.contains(ReflectionHelpers.getField(picked.get(view), "programId")));
        click(activity, IdRes.btn_settings);
        ((SeekBar) activity.findViewById(IdRes.borderWidthSeekBar)).setProgress(20);

        Intent export = save(activity);
        TextStyleOptions params = export.getParcelableExtra("INTENT_PARAMS");
        assertEquals(3, params.leftPadding);

        List<Pair<TextStyleOptions, File>> drafts = DraftUtils.listDrafts(RuntimeEnvironment.getApplication());
        TextStyleOptions saved = drafts.get(0).first;
        Intent home = templateIntent(saved.leftPadding, saved.layoutIndex / 100, saved.layoutIndex % 100);
        home.putExtra("INTENT_DRAFT", saved);
        home.putExtra("INTENT_DRAFT_PATH", drafts.get(0).second.getAbsolutePath());
        CollageVideoActivity reopened = open(home);
        VideoCollageView again = (VideoCollageView) reopened.collageView;
        assertEquals(0, again.getNumOfEmpty());
        assertEquals(1, again.getSlotCount());
        assertEquals(0.01f, again.getBorderWidth(), 1e-6);
        BlurBackground restored = reopened.getAudioOverlay();
        assertNotNull("background reopened", restored);
        assertEquals(background.getTexturePaths()[0], restored.getTexturePaths()[0]);
    }

    /** The text tool turns typed text into an image laid over the collage. */
    @Test
    public void textToolAddsTheTextAsAnOverlay() {
        CollageVideoActivity activity = open(templateIntent(1, 2, 0));
        ImageVideoCollageView view = (ImageVideoCollageView) activity.collageView;
        int[] mark = glMark();
        click(activity, ViewIds2.textButton);
        ((EditText) activity.findViewById(R.id.input_text)).setText("Hello");
        idle();
        click(activity, R.id.control_save);
        assertEquals(1, view.getTextOverlays().size());
        NamedUriOverlay text = (NamedUriOverlay) view.getTextOverlays().get(0);
        assertTrue(new File(text.getUri().getPath()).exists());
        glIdle(view);
        assertLoadedSince(mark, view.getTextOverlays());
        mark = glMark();
        newSurface(view); // after a pause
        assertLoadedSince(mark, view.getTextOverlays());
    }

    /** Robolectric's GLES20, which also keeps the programs the draws use. */
    @Implements(GLES20.class)
    public static class UsedPrograms extends ShadowGLES20 {
        static final Set<Integer> used = new HashSet<>();

        @Implementation
        protected static void glUseProgram(int program) {
            used.add(program);
        }
    }

    /** The last program and texture ids Robolectric's GLES20 handed out (it counts them up). */
    public static int[] glMark() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        return new int[] {GLES20.glCreateProgram(), texture[0]};
    }

    /** Each overlay with an image has a program and its image texture made after mark, so it draws. */
    public static void assertLoadedSince(int[] mark, List<?> overlays) {
        for (Object overlay : overlays) {
            if (((GlImageOverlay) overlay).getUri() != null) {
                assertTrue("program of " + overlay, (int) ReflectionHelpers.getField(overlay, "programId") > mark[0]);
                assertTrue("image of " + overlay, ((GlImageOverlay) overlay).getOriginalTextureId() > mark[1]);
            }
        }
    }

    /** Back on a new collage asks before leaving; Cancel leaves, dismissing stays, Exit saves a draft. */
    @Test
    public void backAsksBeforeLeaving() {
        CollageVideoActivity stay = open(templateIntent(1, 2, 0));
        stay.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        idle();
        assertFalse(stay.isFinishing());

        stay.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(stay.isFinishing());
        assertTrue(DraftUtils.listDrafts(RuntimeEnvironment.getApplication()).isEmpty());

        CollageVideoActivity exit = open(templateIntent(1, 2, 0));
        exit.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The capture that GLSurfaceView's onDrawFrame hands to the listener; saved off the UI thread.
        exit.onPreviewFrame(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 200 && !exit.isFinishing(); i++) {
            idle();
            sleep();
        }
        assertTrue(exit.isFinishing());
        assertEquals(1, DraftUtils.listDrafts(RuntimeEnvironment.getApplication()).size());
    }

    /** The thumbnail of a panel list's first row, once the image loader's thread has handed it back. */
    private static Bitmap rowThumbnail(View list) {
        for (int i = 0; i < 200; i++) {
            idle();
            Drawable image = ((ImageView) list.findViewById(IdRes.thumbnail)).getDrawable();
            if (image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap() != null) {
                return ((BitmapDrawable) image).getBitmap();
            }
            sleep();
        }
        return null;
    }

    private static void sleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stickers: the sticker button lists the bundled pack; the picked stickers become sticker overlays on
     * Done. (The GIF layer's only way in is Giphy's picker, which stubs/giphy-ui stands in for and which finds
     * nothing; the media picker's GIF fills a cell, not a layer.)
     */
    @Test
    public void pickedStickersBecomeOverlays() {
        CollageVideoActivity activity = open(templateIntent(1, 2, 0));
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

    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + fragments);
    }
}
