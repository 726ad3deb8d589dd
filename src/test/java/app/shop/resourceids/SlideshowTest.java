/*
 * Robolectric tests that drive the slideshow feature from the photo pick to a written video file.
 * The first test builds the editor with three generated PNG photos. It then works the transition,
 * music and speed panels through clicks and activity results, and checks the project parcelled
 * into the export intent. The second test fills a project directly, starts the slideshow service
 * through its connect-then-start message exchange, and inspects the MP4 it writes: frame count,
 * slide colours, a cross-fade and the background music's pitch and level. Two shadows, registered
 * in the class's @Config, let metadata reads and Os.dup work on real files on the host.
 */
package app.shop.resourceids;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.ClassRegistry;
import app.media3.AudioTrackInfo;
import cc.MediaType;
import com.android.jni.AudioDecoder;
import com.android.jni.FrameBitmapGrabber;
import com.android.jni.FrameGrabber;
import com.brivovia.videocollage.MediaPickerTest;
import com.brivovia.videocollage.R;
import com.brivovia.videocollage.SlideshowMediaActivity;
import com.brivovia.videolib.service.javacv.SlideshowMediaService;
import model.CollageImageModel;
import panels.SpeedPanel;
import panels.TransitionPanel;
import project.SlideshowProject;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SlideshowTest.GrabberRetriever.class, SlideshowTest.DupLinux.class})
public class SlideshowTest {
    // Holds the generated photos, the shop track file, the copied tone asset and the decoded PCM;
    // JUnit creates it fresh for each test and deletes it afterwards.
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Three picked photos, a transition, music from the shop and a speed picked, the project handed to the export screen. */
    @Test
    public void editorHandsProjectToExport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The order of the colours is the order of the URIs, and the final assertion compares
        // project.photoUris against this exact list, so the editor must keep the pick order.
        List<Uri> photos = photos(Color.RED, Color.GREEN, Color.BLUE);
        ArrayList<CollageImageModel> models = new ArrayList<>();
        for (Uri uri : photos) {
            CollageImageModel m = new CollageImageModel();
            m.uri = uri;
            models.add(m);
        }
        // as MultiPhotoSelectorActivity.deliverResult forwards the picks
        Intent pick = new Intent(app, SlideshowMediaActivity.class).putParcelableArrayListExtra("INTENT_IMAGE_MODELS", models);
        // setup() runs create, start and resume, so the editor's views and its preview renderer
        // exist before the test looks them up.
        SlideshowMediaActivity editor = Robolectric.buildActivity(SlideshowMediaActivity.class, pick).setup().get();
        // Robolectric starts no GL surface: its two callbacks, run here where the GL thread would run them
        GLSurfaceView.Renderer gl = (GLSurfaceView.Renderer) ((ViewGroup) editor.findViewById(R.id.preview_container)).getChildAt(0);
        // The renderer is called with null GL objects; the 320x320 size gives the preview a square
        // surface before any panel opens.
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, 320, 320);

        editor.findViewById(R.id.transition_button).performClick();
        // The click only commits a fragment transaction; idling the main looper runs it, so
        // findFragmentById sees the new panel.
        ShadowLooper.idleMainLooper();
        Fragment panel = editor.getSupportFragmentManager().findFragmentById(R.id.menu_container);
        assertTrue(panel instanceof TransitionPanel);
        GridView grid = panel.requireView().findViewById(R.id.video_thumbnail_grid);
        // Picks grid position 7 (id 7) with no child view; the export intent must later carry
        // exactly this index in operationIndices.
        grid.performItemClick(null, 7, 7);
        editor.getOnBackPressedDispatcher().onBackPressed(); // back to the main panel
        // Runs the pop queued by the back press, so the next button opens its panel into an empty
        // menu container.
        ShadowLooper.idleMainLooper();

        editor.findViewById(R.id.music_button).performClick();
        ShadowLooper.idleMainLooper();
        View audio = editor.getSupportFragmentManager().findFragmentById(R.id.menu_container).requireView();
        // the audio panel's start button: the device's audio picker, whose track is a MediaStore row
        audio.findViewById(R.id.audio_seek_start).performClick();
        // Taking the intent consumes it from the shadow's queue, so the later call for the shop
        // request returns the shop intent and not this one.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("audio/*", picker.getType());
        // Registers a provider under the MediaStore authority, so the insert below yields a
        // content URI whose display name the panel can query.
        Robolectric.setupContentProvider(MediaPickerTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, "Tones.wav");
        Uri song = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // ShadowMediaPlayer needs media info registered for a data source before the panel's
        // player can prepare it; here the duration is 3000 ms and the preparation delay is 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, song), new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(song));
        // The status line shows the display name from the provider row, not the URI.
        assertEquals("Tones.wav", ((TextView) audio.findViewById(R.id.audio_seek_status)).getText().toString());
        // the option button opens the audio picker too, and says so; the volume bars start at the volume (1)
        assertEquals(((TextView) audio.findViewById(R.id.audio_seek_start)).getText(), ((TextView) audio.findViewById(R.id.audio_seek_option)).getText());
        assertEquals(100, ((SeekBar) audio.findViewById(R.id.audio_music_volume)).getProgress());
        assertEquals(100, ((SeekBar) audio.findViewById(R.id.audio_voice_volume)).getProgress());
        // Clicked between the two picks; the project checks at the end expect only the shop track
        // as the background.
        audio.findViewById(R.id.audio_seek_reset).performClick();
        // the audio panel's end button: the shop's music
        audio.findViewById(R.id.audio_seek_end).performClick();
        Intent shop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ClassRegistry.shopActivityClass.getName(), shop.getComponent().getClassName());
        assertArrayEquals(new String[]{"music"}, shop.getStringArrayExtra("types"));
        assertTrue(shop.getBooleanExtra("select_mode", false));
        // An empty file is enough here, because the player reads its duration from the media info
        // registered next and not from the file.
        Uri track = Uri.fromFile(tmp.newFile("track.mp3")); // as ShopActivity.returnFile answers
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, track), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // new Intent(shop) copies the request's component and extras, so the answer looks like the
        // shop's reply to that same request.
        shadowOf(editor).receiveResult(shop, Activity.RESULT_OK, new Intent(shop).setData(track));
        editor.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();

        editor.findViewById(R.id.duration_button).performClick();
        ShadowLooper.idleMainLooper();
        panel = editor.getSupportFragmentManager().findFragmentById(R.id.menu_container);
        assertTrue(panel instanceof SpeedPanel);
        SeekBar speed = panel.requireView().findViewById(R.id.speed_seek_bar);
        speed.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)); // 1 s -> 2 s

        editor.findViewById(R.id.save_button).performClick();
        // The save button uses a plain start, not a start for result, so this queue is read
        // instead.
        Intent export = shadowOf(editor).getNextStartedActivity();
        assertEquals(ClassRegistry.videoGeneratorClass.getName(), export.getComponent().getClassName());
        assertEquals(SlideshowMediaService.class.getName(), export.getStringExtra("INTENT_SERVICE_CLASS_NAME"));
        SlideshowProject project = export.getParcelableExtra("INTENT_PARAMS");
        assertEquals(photos, project.photoUris);
        assertEquals(2f, project.slideDuration, 0f);
        // Only the one transition chosen at position 7 is expected.
        assertArrayEquals(new int[]{7}, project.operationIndices);
        // The expected 6000 equals 3 slides × 2000 ms after the speed step; the second test sets
        // 3000 for 3 slides of 1 s.
        assertEquals(6000, project.version);
        assertNotNull("music", project.background);
        assertEquals(track, project.background.uri);
    }

    /** The export: SlideshowMediaService, started as the export screen starts it, renders the project to an MP4. */
    @Test
    public void serviceRendersProjectToMp4() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Filled by hand so the render does not depend on the editor; 160x160 keeps the encode
        // small.
        SlideshowProject project = new SlideshowProject(); // as SlideshowActivity.saveToProject fills it
        project.photoUris = photos(Color.RED, Color.GREEN, Color.BLUE);
        project.slideDuration = 1;
        project.operationIndices = new int[]{7};
        project.width = 160;
        project.height = 160;
        project.version = 3000;
        project.background = new AudioTrackInfo();
        project.background.uri = Uri.parse("file:///android_asset/music/tones.wav"); // 0.5 s tones: 262, 330, 392, 523, 392, 330 Hz
        project.background.startTimeUs = 1_000_000; // as the audio panel's seek and volume set them
        project.background.volume = 0.5f;
        // This intent is never started itself; its extras are merged into the ACTION_START intent
        // when the service asks for the start.
        Intent launch = new Intent()
                .putExtra("INTENT_SERVICE_CLASS_NAME", ClassRegistry.slideshowServiceClass.getName())
                .putExtra("INTENT_PARAMS", project);

        List<Integer> statuses = new ArrayList<>();
        // A one-element array lets the anonymous handler reach the controller, which is assigned
        // only after the handler is built.
        ServiceController<SlideshowMediaService>[] service = new ServiceController[1];
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) {
                statuses.add(m.what);
                if (m.what == 0) { // STATUS_START: the export screen answers with ACTION_START
                    Intent start = new Intent(app, SlideshowMediaService.class).setAction("ACTION_START");
                    // With flags 0, fillIn keeps start's own action and component and copies in
                    // launch's extras, so the service gets the class name and the project.
                    start.fillIn(launch, 0);
                    // Start id 2 follows the connect command's id 1.
                    service[0].get().onStartCommand(start, 0, 2);
                }
            }
        });
        Intent connect = new Intent(app, SlideshowMediaService.class).setAction("ACTION_CONNECT").putExtra("INTENT_MESSENGER", messenger);
        service[0] = Robolectric.buildService(SlideshowMediaService.class, connect).create();
        // Delivers the connect intent with id 1; the service replies through the messenger, and
        // the handler answers on the main looper.
        service[0].startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 60_000;
        int last = 0;
        // Idling the main looper delivers the service's status messages to the handler; the loop
        // stops at the first status outside 0..2 or after 60 s.
        while (last >= 0 && last <= 2 && System.currentTimeMillis() < deadline) { // 0 start, 1 started, 2 progress
            ShadowLooper.idleMainLooper();
            if (!statuses.isEmpty()) last = statuses.get(statuses.size() - 1);
            // The sleep paces the loop between idles, so the deadline and not a busy spin bounds
            // the wait.
            Thread.sleep(10);
        }
        // The message lists every status received, so a stop at the deadline or on another status
        // shows how far the export got.
        assertEquals("statuses " + statuses, 5, last);

        File out = new File(app.getExternalFilesDir("Movies"), "output_video_service.mp4");
        assertTrue(out + " missing", out.isFile());
        FrameBitmapGrabber grabber = new FrameBitmapGrabber();
        grabber.start(Uri.fromFile(out), MediaType.VIDEO);
        // Frames come out at 16x16, so pixel (8,8) is the centre and avoids the edges, where
        // scaling blends colours.
        grabber.setup(16, 16);
        List<Integer> colors = new ArrayList<>();
        for (Bitmap f = grabber.nextFrame(); f != null; f = grabber.nextFrame()) colors.add(f.getPixel(8, 8));
        boolean audio = grabber.getHasAudio();
        grabber.release();
        // Equals project.width, so the service kept the requested size.
        assertEquals(160, grabber.getVideoWidth());
        assertEquals("frames", 75, colors.size()); // 3 slides x 1 s x 25 fps
        assertTrue("audio track", audio);
        assertNear("first slide", colors.get(0), Color.RED);
        // Slide 2 spans frames 25–49; frame 30 lies past the fade that ends slide 1, so it should
        // be plain green.
        assertNear("second slide", colors.get(30), Color.GREEN);
        assertNear("last slide", colors.get(74), Color.BLUE);
        int fade = colors.get(23); // inside the change from red to green (last fifth of slide 1)
        // Both red and green above 40 means the frame mixes the two slides and is not a hard cut.
        assertTrue("cross-fade " + Integer.toHexString(fade), Color.red(fade) > 40 && Color.green(fade) > 40);

        // the music from 1 s on at half volume: its 392 Hz tone first, at half the track's level
        File track = new File(tmp.getRoot(), "tones.wav");
        // The decoder takes a file path, so the asset is first copied out to the temporary folder.
        try (InputStream in = app.getAssets().open("music/tones.wav")) { Files.copy(in, track.toPath()); }
        // With startTimeUs at 1 s, output time t plays track time t + 1 s, so 0.1–0.4 s of the
        // output matches 1.1–1.4 s of the track, well inside the 392 Hz tone that spans 1.0–1.5 s.
        double[] source = tone(track, 1.1, 1.4), heard = tone(out, 0.1, 0.4);
        assertEquals("tone (Hz)", source[0], heard[0], 15);
        // The volume of 0.5 halves the amplitude and so halves the RMS; the tolerance is a tenth
        // of the source level.
        assertEquals("level (RMS)", source[1] / 2, heard[1], source[1] / 10);
    }

    /** Pitch (from zero crossings) and RMS of a file's audio from second from to to, as the app's decoder reads it (44.1 kHz stereo). */
    private double[] tone(File file, double from, double to) throws Exception {
        File pcm = tmp.newFile();
        // Decodes the whole file to interleaved 16-bit little-endian PCM at the rate and channel
        // count the window maths below assumes.
        AudioDecoder.Companion.decode(file.getPath(), pcm.getPath(), 0, -1);
        ShortBuffer left = ByteBuffer.wrap(Files.readAllBytes(pcm.toPath())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // Seconds become sample-frame indices; for example 1.1 s gives frame 48510. Each frame
        // holds two shorts, so frame i's left sample is at 2i.
        int start = (int) (from * 44100), end = (int) (to * 44100), crossings = 0;
        double sum = 0;
        for (int i = start; i < end; i++) {
            // Compares with the previous frame's left sample at 2i-2, so from must be above 0 or
            // the first read falls before the buffer.
            if ((left.get(2 * i - 2) < 0) != (left.get(2 * i) < 0)) crossings++;
            sum += left.get(2 * i) * (double) left.get(2 * i);
        }
        // A cycle crosses zero twice, so pitch is crossings / 2 per second; for example 392 Hz
        // over 0.3 s gives about 235 crossings, and 117 / 0.3 is 390 Hz. The RMS is the square
        // root of the mean square.
        return new double[]{crossings / 2 / (to - from), Math.sqrt(sum / (end - start))};
    }

    private static void assertNear(String what, int actual, int expected) {
        // Sums the absolute red, green and blue differences and ignores alpha; a pixel of (240,
        // 10, 0) against pure red gives 15 + 10 + 0 = 25, which passes.
        int d = Math.abs(Color.red(actual) - Color.red(expected)) + Math.abs(Color.green(actual) - Color.green(expected))
                + Math.abs(Color.blue(actual) - Color.blue(expected));
        assertTrue(what + " " + Integer.toHexString(actual), d < 60);
    }

    private List<Uri> photos(int... colors) throws Exception {
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            // Each call writes photo0.png, photo1.png and so on into the folder; calling it twice
            // in one test would clash on the names.
            File f = tmp.newFile("photo" + i + ".png");
            // A 120x90 photo is landscape, so it does not match the square project or the preview
            // in shape.
            Bitmap bmp = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
            uris.add(Uri.fromFile(f));
        }
        return uris;
    }

    /** Robolectric's retriever reads no files: this one answers from the file through the app's FrameGrabber (the ffmpeg stand-in). */
    @Implements(MediaMetadataRetriever.class)
    public static class GrabberRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Filled by setDataSource, which must come before any extractMetadata call, or the getters
         * below fail on a null field.
         */
        private FrameGrabber info;

        @Implementation @Override
        protected void setDataSource(String path) {
            info = new FrameGrabber();
            // Opens the file only to read its stream info; the getters used in extractMetadata are
            // read after release.
            info.start(Uri.fromFile(new File(path)), MediaType.VIDEO);
            info.release();
        }

        @Implementation @Override
        protected String extractMetadata(int key) {
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return String.valueOf(info.getVideoWidth());
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return String.valueOf(info.getVideoHeight());
                // FrameGrabber reports microseconds and the metadata key expects milliseconds, so
                // 3,000,000 µs becomes "3000".
                case MediaMetadataRetriever.METADATA_KEY_DURATION: return String.valueOf(info.getDurationUs() / 1000);
                // Null stands for an absent stream here, as the real retriever answers for missing
                // keys.
                case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO: return info.getVideoWidth() > 0 ? "yes" : null;
                case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO: return info.getHasAudio() ? "yes" : null;
                default: return null;
            }
        }
    }

    /** Os.dup is native in Robolectric (answers null); ExifInterface(FileDescriptor), which BitmapIO reads photos with, needs a real one. */
    @Implements(className = "libcore.io.Linux")
    public static class DupLinux extends ShadowLinux {
        @Implementation
        protected FileDescriptor dup(FileDescriptor fd) throws Exception {
            // The int descriptor number is read through reflection from FileDescriptor's private
            // field.
            int n = (int) ReflectionHelpers.getField(fd, "fd");
            // Opening the /proc path gives a new descriptor for the same file on a Linux host,
            // which is what dup has to return.
            return new FileInputStream("/proc/self/fd/" + n).getFD();
        }
    }
}
