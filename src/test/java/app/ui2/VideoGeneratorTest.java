/*
 * Robolectric tests of the export screen and its result player. The main test builds a two-cell
 * collage export intent with a recorded clip and a PNG photo, and launches the screen. It then
 * plays the service's side by hand: every intent the screen sends to the collage service is
 * marshalled through a Parcel and handed to the service until the play button appears. The other
 * tests cover a drag on the progress line and a failure status sent straight to the screen's
 * messenger. A shadow retriever answers size, duration and stream flags by walking the MP4's
 * boxes, since the service and the screen read the output through MediaMetadataRetriever.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;

import app.base.ClassRegistry;
import app.collage.CollageUtils;
import app.fuzzy.CellSplitView;
import app.media3.VideoQuality;
import app.text.TextStyleOptions;
import cc.Alignment;
import com.android.jni.FrameRecorder;
import com.android.jni.YuvImage;
import com.brivovia.videolib.VideoGenerator;
import crop.CropState;
import itemcatalog.ItemCatalog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The export screen: it runs the collage service it is given and shows progress, then the result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoGeneratorTest.Mp4Retriever.class)
public class VideoGeneratorTest {

    @Test
    public void runsGivenServiceAndShowsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service writes here; the header check at the end reads this file.
        File movie = new File(app.getExternalFilesDir("Movies"), "output_video_service.mp4");
        File clip = clip(app);

        // the editor's export intent (BaseCollageActivity.createResultIntent + finishEditing): a clip and a photo
        CellSplitView layout = (CellSplitView) ItemCatalog.createGroupItems(2).get(0);
        layout.setViewSize(320, 240);
        TextStyleOptions options = new TextStyleOptions();
        options.kind = VideoQuality.BALANCED;
        options.width = 320;
        options.height = 240;
        List<CropState> parts = new ArrayList<>();
        // Cell 0 gets the clip and cell 1 the photo; each rectangle is flipped vertically before
        // it is stored.
        for (int i = 0; i < 2; i++) parts.add(cell(CollageUtils.flipRectVertically(layout.getNormalizedBounds(i)), i, i == 0 ? clip : photo(app)));
        options.entries = parts;
        options.leftPadding = 1;
        options.maxLines = 2;
        options.durationMs = 1000;
        options.minLines = 1;
        options.color = Color.WHITE;
        options.spacing = 0.01f;
        options.alignment = Alignment.H264;
        Intent launch = new Intent(app, ClassRegistry.videoGeneratorClass);
        launch.putExtra("INTENT_SERVICE_CLASS_NAME", ClassRegistry.collageVideoServiceClass.getName());
        launch.putExtra("INTENT_PARAMS", options);

        // setup() runs the full start, which is when the screen sends its connect intent to the
        // service.
        VideoGenerator screen = Robolectric.buildActivity(VideoGenerator.class, launch).setup().get();

        // the screen connects to the service it was given; the service asks for the start, the screen starts it
        Intent connect = nextCollageServiceIntent(app);
        assertEquals(ClassRegistry.collageVideoServiceClass.getName(), connect.getComponent().getClassName());
        assertEquals("ACTION_CONNECT", connect.getAction());
        // The raw Class cast lets buildService take the registry's class; throughBinder hands the
        // service a marshalled copy, as a real start would.
        ServiceController<?> service = Robolectric.buildService((Class) ClassRegistry.collageVideoServiceClass, throughBinder(connect)).create();
        service.startCommand(0, 1);

        View play = screen.findViewById(ViewIds2.btnPlay);
        View ring = screen.findViewById(ViewIds2.progressWheel);
        boolean sawProgress = false;
        // Id 1 went to the connect command, so replies from the screen are numbered from 2 on.
        int startId = 2;
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline && play.getVisibility() != View.VISIBLE) {
            // Runs the screen's handlers for service messages, which may queue new start intents
            // for the service.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = nextCollageServiceIntent(app)) != null) {
                // Each reply, such as the ACTION_START the screen sends after the start status,
                // reaches the service in order with the next start id.
                service.get().onStartCommand(throughBinder(next), 0, startId++);
            }
            // The ring may be visible only between two iterations, so any sighting counts.
            sawProgress |= ring.getVisibility() == View.VISIBLE;
            Thread.sleep(20);
        }
        assertTrue("progress shown", sawProgress);
        // Android refuses a foreground start whose type the service's manifest entry does not declare
        int type = ((Service) service.get()).getForegroundServiceType();
        // type must be non-zero and each of its bits must be declared on the service's manifest
        // entry.
        assertTrue(type != 0 && (type & app.getPackageManager().getServiceInfo(connect.getComponent(), 0).getForegroundServiceType()) == type);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, ring.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds2.btnShare).getVisibility());
        byte[] head = Files.readAllBytes(movie.toPath());
        // Bytes 4–7 of an MP4 hold the first box's type, which is "ftyp".
        assertEquals("ftyp", new String(head, 4, 4));

        screen.findViewById(ViewIds2.btnShare).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent as its EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
    }

    /** The result player's progress line: a drag that ends at its left edge seeks to the start. */
    @Test
    public void progressDraggedToTheLeftEdgeSeeksToTheStart() {
        app.video3.LineProgressView bar = new app.video3.LineProgressView(RuntimeEnvironment.getApplication(), null);
        // A 200 px wide bar, so x = 100 is the middle and x = 0 is the left edge.
        bar.layout(0, 0, 200, 10);
        // Starts at -1 so the assertion fails if the listener is never called.
        int[] seek = {-1};
        bar.setListener(p -> { seek[0] = p; return kotlin.Unit.INSTANCE; });
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 5, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 5, 0));
        // The move to x = 0 must be followed by the up event at the same x; the seek value
        // expected is 0.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 5, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 5, 0));
        assertEquals(0, seek[0]);
    }

    /** A 160x120, 1 s, 30 fps clip with a tone, written by the app's FrameRecorder. */
    public static File clip(Application app) throws Exception {
        File pcm = new File(app.getCacheDir(), "tone.pcm");
        // One second of 16-bit stereo is 44100 frames × 4 bytes = 176400 bytes, little-endian as
        // PCM files hold it.
        ByteBuffer buf = ByteBuffer.allocate(44100 * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 44100; i++) {
            // A 440 Hz sine with peak 8000, written to both channels.
            short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
            buf.putShort(v).putShort(v);
        }
        Files.write(pcm.toPath(), buf.array());
        File file = new File(app.getCacheDir(), "clip.mp4");
        FrameRecorder rec = new FrameRecorder();
        // The boolean flag asks for audio, which recordAudio supplies after the video frames.
        rec.startWithOptions(file.getPath(), true, 160, 120, 30, Alignment.H264, VideoQuality.BALANCED);
        YuvImage frame = YuvImage.create(160, 120);
        for (int f = 0; f < 30; f++) {
            // Alternating blue and black makes each of the 30 frames differ from the one before.
            frame.fillColor(f % 2 == 0 ? Color.BLUE : Color.BLACK);
            // Timestamps are in microseconds: frame 1 is at 33333 µs and frame 29 at 966666 µs.
            rec.record(f * 1_000_000L / 30, frame);
        }
        rec.recordAudio(pcm.getPath());
        // flush must run before release so the frames and the audio reach the file.
        rec.flush();
        rec.release();
        frame.release();
        return file;
    }

    /** A failed export (service status -2) ends progress and offers the report instead of play and share; no service, no screen. */
    @Test
    public void failedExportOffersReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without a service class name in its intent, the screen finishes at once.
        assertTrue(Robolectric.buildActivity(VideoGenerator.class, new Intent(app, VideoGenerator.class)).setup().get().isFinishing());

        Intent launch = new Intent(app, VideoGenerator.class)
                .putExtra("INTENT_SERVICE_CLASS_NAME", ClassRegistry.collageVideoServiceClass.getName());
        VideoGenerator screen = Robolectric.buildActivity(VideoGenerator.class, launch).setup().get();
        // The screen's messenger travels in its connect intent; no service is built here, so the
        // test sends the statuses itself.
        Messenger toScreen = nextCollageServiceIntent(app).getParcelableExtra("INTENT_MESSENGER");
        toScreen.send(Message.obtain(null, 1));
        // The progress message carries 40 in arg1.
        toScreen.send(Message.obtain(null, 2, 40, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds2.progressWheel).getVisibility());

        // Status -2 is the failure that switches the buttons.
        toScreen.send(Message.obtain(null, -2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(ViewIds2.progressWheel).getVisibility());
        assertEquals(View.GONE, screen.findViewById(ViewIds2.btnPlay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(ViewIds2.btnShare).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds2.btnReport).getVisibility());
        // The failure also shows a dialog, and it must be on screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static File photo(Application app) throws Exception {
        // Reuses one cache file name, so each call overwrites the previous photo.
        File f = new File(app.getCacheDir(), "photo.png");
        Bitmap bmp = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return f;
    }

    /** A cell as VideoCollageView.getImages fills it (the clip's trim in outputWidth/outputHeight, ms). */
    private static CropState cell(android.graphics.RectF cell, int index, File source) {
        // The file extension alone decides video or still, which sets the flags below.
        boolean video = source.getName().endsWith(".mp4");
        CropState c = new CropState();
        c.setPreviewRect(cell);
        c.setBaseRect(cell);
        c.setCropRect(new android.graphics.RectF(0, 0, 1, 1));
        c.setOrientation(index);
        c.setIndex(index);
        c.setSourceUri(Uri.fromFile(source));
        c.setMirrored(video);      // decoded as video
        c.setVisible(video);       // has audio
        c.setScale(1f);            // volume
        c.setLayer(1);             // repeat count
        // Only the clip gets the 0–1000 ms trim; photos keep the default values.
        if (video) { c.setOutputWidth(0); c.setOutputHeight(1000); }
        return c;
    }

    /** The next intent the screen sent to the collage service (other services started meanwhile are skipped). */
    private static Intent nextCollageServiceIntent(Application app) {
        Intent i;
        // Each call consumes one started service from the shadow's queue, so intents for other
        // services are dropped and a later call cannot see them.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (ClassRegistry.collageVideoServiceClass.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** startService marshals the intent; the service side gets a fresh copy. */
    private static Intent throughBinder(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            // The parcel must be rewound to position 0 before reading, or createFromParcel starts
            // at the end of the written data.
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            // Without the test's class loader the extras cannot rebuild app types such as
            // TextStyleOptions when the service reads them.
            copy.setExtrasClassLoader(VideoGeneratorTest.class.getClassLoader());
            return copy;
        } finally { p.recycle(); }
    }

    /**
     * Robolectric's MediaMetadataRetriever reads no files; the service checks its output with it and the
     * screen reads the result's size, so this one answers from the file's MP4 boxes (mvhd, tkhd, hdlr).
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Mp4Retriever extends ShadowMediaMetadataRetriever {
        /**
         * timescale starts at 1 so the duration division never divides by zero when the file has
         * no mvhd box.
         */
        private long duration, timescale = 1;
        private int width, height, tracks;
        private boolean video, audio;

        @Implementation @Override
        protected void setDataSource(String path) {
            try {
                byte[] d = Files.readAllBytes(new File(path).toPath());
                // Any read or parse error becomes IllegalArgumentException, the type the real
                // setDataSource throws for a bad source.
                walk(ByteBuffer.wrap(d), 0, d.length);
            } catch (Exception e) { throw new IllegalArgumentException(e); }
        }

        private void walk(ByteBuffer b, int start, int end) {
            // Each box starts with a big-endian 32-bit size, the buffer's default order, followed
            // by a four-character type; the size includes the 8-byte header, so pos + size is the
            // next sibling.
            for (int pos = start; pos + 8 <= end; ) {
                int size = b.getInt(pos);
                String type = new String(new byte[]{b.get(pos + 4), b.get(pos + 5), b.get(pos + 6), b.get(pos + 7)});
                int body = pos + 8;
                // The first body byte is the full-box version. It is read for every box but used
                // only for mvhd and tkhd, where version 1 widens the time fields to 64 bits.
                boolean v1 = b.get(body) == 1;
                switch (type) {
                    // Containers are walked recursively within their own bounds so the nested
                    // track headers and handler boxes are reached.
                    case "moov": case "trak": case "mdia": walk(b, body, pos + size); break;
                    case "mvhd":
                        // Version 0 has version/flags (4), creation (4) and modification (4) bytes
                        // before timescale, which gives offset 12; version 1 has 8-byte times,
                        // which gives 20.
                        timescale = b.getInt(body + (v1 ? 20 : 12));
                        // The version 0 duration is an unsigned 32-bit value, so it is masked into
                        // a long to stay positive above 2^31.
                        duration = v1 ? b.getLong(body + 24) : b.getInt(body + 16) & 0xffffffffL;
                        break;
                    // Width and height are 16.16 fixed-point values at the end of tkhd. Their
                    // integer parts are packed into tracks, high half width and low half height:
                    // 320x240 gives 0x014000F0.
                    case "tkhd": { int o = body + (v1 ? 88 : 76); tracks = (b.getInt(o) >>> 16) << 16 | b.getInt(o + 4) >>> 16; break; }
                    case "hdlr": {
                        String h = new String(new byte[]{b.get(body + 8), b.get(body + 9), b.get(body + 10), b.get(body + 11)});
                        // tkhd comes before mdia inside a trak, so tracks still holds this track's
                        // size when its handler says it is video.
                        if (h.equals("vide")) { video = true; width = tracks >>> 16; height = tracks & 0xffff; }
                        if (h.equals("soun")) audio = true;
                        break;
                    }
                    default: break;
                }
                pos += size;
            }
        }

        @Implementation @Override
        protected String extractMetadata(int key) {
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return video ? "" + width : null;
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return video ? "" + height : null;
                // Converts timescale units to milliseconds: 90000 units at a timescale of 30000
                // give "3000".
                case MediaMetadataRetriever.METADATA_KEY_DURATION: return "" + duration * 1000 / timescale;
                case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO: return video ? "yes" : null;
                case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO: return audio ? "yes" : null;
                default: return null;
            }
        }
    }
}
