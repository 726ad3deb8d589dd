package app.res.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.opengl.GLSurfaceView;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.background.BlurBackground;
import app.base.ClassRegistry;
import app.draft.DraftUtils;
import com.android.jni.FrameRecorder;
import com.android.jni.YuvImage;
import com.brivovia.videocollage.R;
import com.brivovia.videocollage.SquareMediaActivity;
import com.brivovia.videolib.service.javacv.SquareMediaService;
import app.media3.VideoQuality;
import app.ui.fragment.TrimFragment;
import cc.Alignment;
import media.PlayerOptions;
import model.CollageImageModel;
import video.ui.VideoTrimFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

// The export reads the gradient background back as a file: ExifInterface needs Os.dup (SlideshowTest.DupLinux).
@RunWith(RobolectricTestRunner.class)
@Config(shadows = app.shop.resourceids.SlideshowTest.DupLinux.class)
public class SquareEditorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** One picked clip, trimmed, saved (draft + export intent), reopened from the drafts list. */
    @Test
    public void trimSaveDraftExportAndReopen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File clip = makeClip();
        CollageImageModel model = new CollageImageModel();
        model.uri = Uri.fromFile(clip);
        model.mediaType = 1;
        ArrayList<CollageImageModel> models = new ArrayList<>();
        models.add(model);
        // as MultiPhotoSelectorActivity.deliverResult forwards the pick
        Intent pick = new Intent(app, SquareMediaActivity.class).putParcelableArrayListExtra("INTENT_IMAGE_MODELS", models);
        SquareMediaActivity editor = Robolectric.buildActivity(SquareMediaActivity.class, pick).setup().get();
        surfaceReady(editor);

        editor.findViewById(R.id.trim_video).performClick();
        ShadowLooper.idleMainLooper();
        VideoTrimFragment trim = (VideoTrimFragment) editor.getSupportFragmentManager().findFragmentById(R.id.menu_container);
        trim.requireView().findViewById(R.id.trim_start_plus).performClick();
        trim.requireView().findViewById(R.id.trim_start_plus).performClick();
        trim.requireView().findViewById(R.id.trim_end_minus).performClick();
        editor.getOnBackPressedDispatcher().onBackPressed(); // back to the main menu
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.effect_button).performClick(); // background panel
        ShadowLooper.idleMainLooper();
        SeekBar blur = editor.findViewById(R.id.duration_seek_bar);
        for (int i = 0; i < 4; i++) { // 66 -> 70: mode 4 (blur), 21
            blur.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }

        PlayerOptions params = save(editor, app);
        assertEquals(200, params.videoClips.get(0).bitrate);            // trim start (ms)
        assertEquals(1900, params.videoClips.get(0).keyFrameInterval);  // trim end (ms)
        assertEquals(model.uri, params.videoClips.get(0).uri);
        assertEquals(1700, params.version);                             // duration after trim
        assertEquals(4, params.backgroundMode);
        assertEquals(21, params.backgroundValue);
        assertEquals(VideoQuality.BALANCED, params.kind);               // the encoder's bitrate needs it

        SquareMediaActivity again = reopen(app);
        again.findViewById(R.id.effect_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(70, ((SeekBar) again.findViewById(R.id.duration_seek_bar)).getProgress()); // 21 s of 30
        again.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        again.findViewById(R.id.trim_video).performClick();
        ShadowLooper.idleMainLooper();
        Fragment shown = again.getSupportFragmentManager().findFragmentById(R.id.menu_container);
        Bundle args = shown.getArguments();
        assertEquals(200, args.getInt("BUNDLE_VIDEO_START_TIME"));
        assertEquals(1900, args.getInt("BUNDLE_VIDEO_END_TIME"));

        // a tap on the preview plays it, a second tap pauses it
        View gl = ((ViewGroup) again.findViewById(R.id.preview_container)).getChildAt(0);
        tap(gl);
        assertTrue(ReflectionHelpers.<Boolean>getField(again, "playing"));
        tap(gl);
        assertFalse(ReflectionHelpers.<Boolean>getField(again, "playing"));

        // a gradient background (mode 2) is saved as its rendered file, reopened and saved again
        again.getOnBackPressedDispatcher().onBackPressed();
        again.findViewById(R.id.effect_button).performClick();
        ShadowLooper.idleMainLooper();
        again.findViewById(R.id.adjust_button).performClick();
        GridView gradients = again.findViewById(R.id.media_grid);
        gradients.performItemClick(gradients.getAdapter().getView(0, null, gradients), 0, 0);
        TrimFragment panel = (TrimFragment) again.getSupportFragmentManager().findFragmentById(R.id.menu_container);
        for (long end = System.currentTimeMillis() + 10_000; panel.getMode() != 2 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(); // the gradient renders on an AsyncTask
        }
        String gradient = save(again, app).backgroundSource;
        assertTrue(gradient, gradient.endsWith("/gradientbg/0_1.png") && new File(Uri.parse(gradient).getPath()).isFile());
        SquareMediaActivity third = reopen(app);
        third.findViewById(R.id.effect_button).performClick();
        ShadowLooper.idleMainLooper();
        panel = (TrimFragment) third.getSupportFragmentManager().findFragmentById(R.id.menu_container);
        assertEquals(gradient, ((BlurBackground) panel.getSelectedValue()).getTexturePaths()[0]);
        assertEquals(gradient, save(third, app).backgroundSource);
    }

    /** Save: the draft, its thumbnail and the export intent, whose service loads the project (PlayerOptions). */
    private static PlayerOptions save(SquareMediaActivity editor, Application app) throws Exception {
        editor.findViewById(R.id.save_button).performClick();
        // the GL surface answers requestToCapture with a frame on its thread; there is no GL thread here
        editor.onPreviewFrame(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        ShadowLooper.idleMainLooper();

        File draft = new File(app.getExternalFilesDir("Drafts"), "video-editor-1/draft.json");
        assertTrue(draft + " missing", draft.isFile());
        assertTrue(new File(draft.getParentFile(), "thumb.png").isFile());
        Intent export = shadowOf(editor).getNextStartedActivity();
        assertEquals(ClassRegistry.videoGeneratorClass.getName(), export.getComponent().getClassName());
        assertEquals(SquareMediaService.class.getName(), export.getStringExtra("INTENT_SERVICE_CLASS_NAME"));
        assertEquals(draft.getAbsolutePath(), export.getStringExtra("INTENT_DRAFT_PATH"));
        // the export service loads the project and, on its encoder's GL thread (MediaCodec has no
        // input surface here), lays out the cells with their filters and background
        SquareMediaService service = Robolectric.buildService(SquareMediaService.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "initParams", ReflectionHelpers.ClassParameter.from(Intent.class, export));
        service.onPrepare();
        return export.getParcelableExtra("INTENT_PARAMS");
    }

    /** Home's square drafts list: DraftUtils.listDrafts, then openVideoDraft's intent; the draft is applied to the surface's cells. */
    private static SquareMediaActivity reopen(Application app) {
        List drafts = DraftUtils.listDrafts(app);
        assertEquals(1, drafts.size());
        Pair pair = (Pair) drafts.get(0);
        Intent reopen = new Intent(app, SquareMediaActivity.class)
                .putExtra("INTENT_DRAFT", (PlayerOptions) pair.first)
                .putExtra("INTENT_DRAFT_PATH", ((File) pair.second).getAbsolutePath());
        SquareMediaActivity editor = Robolectric.buildActivity(SquareMediaActivity.class, reopen).setup().get();
        surfaceReady(editor);
        return editor;
    }

    /** One finger down and up on the spot, as the touch reaches the view. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, 100, 100, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Robolectric starts no GL surface: its two callbacks, run here where the GL thread would run them. */
    private static void surfaceReady(SquareMediaActivity editor) {
        ViewGroup preview = editor.findViewById(R.id.preview_container);
        GLSurfaceView.Renderer gl = (GLSurfaceView.Renderer) preview.getChildAt(0);
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, 320, 320);
        ShadowLooper.idleMainLooper();
    }

    /** A 2 s 160x120 clip written by the app's FrameRecorder; Robolectric's retriever reads no files, so its metadata is registered. */
    private File makeClip() throws Exception {
        File file = new File(tmp.getRoot(), "clip.mp4");
        FrameRecorder rec = new FrameRecorder();
        rec.startWithOptions(file.getPath(), false, 160, 120, 10, Alignment.H264, VideoQuality.BALANCED);
        YuvImage frame = YuvImage.create(160, 120);
        for (int f = 0; f < 20; f++) {
            frame.fillColor(f % 2 == 0 ? Color.RED : Color.BLUE);
            rec.record(f * 100_000L, frame);
        }
        rec.flush();
        rec.release();
        frame.release();
        String p = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        return file;
    }
}
