/*
 * Runs a full collage export through the video service under Robolectric with the native libraries
 * loaded. It writes two one-second clips with the app's FrameRecorder plus a PNG photo, fills the
 * options the way the export screen does and connects to the service through a Messenger. It
 * answers status 0 with ACTION_START and polls until the status leaves 0 to 2, then checks the
 * progress messages and parses the output MP4 with a small box reader. The same reader backs a
 * MediaMetadataRetriever shadow installed through @Config, so the service's own checks of its
 * output see real metadata.
 */
package recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;

import app.base.BaseApp;
import app.base.ClassRegistry;
import app.collage.CollageUtils;
import app.fuzzy.CellSplitView;
import app.media3.VideoQuality;
import app.text.TextStyleOptions;
import cc.Alignment;
import com.android.jni.FrameRecorder;
import com.android.jni.YuvImage;
import com.brivovia.videolib.service.javacv.CollageVideoService;
import crop.CropState;
import itemcatalog.ItemCatalog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoRecordServiceTest.Mp4Retriever.class)
public class VideoRecordServiceTest {
    /**
     * Holds the clips, their PCM files and the photo.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Export of a 3-cell collage (two clips with a tone, one photo), driven like the export screen. */
    @Test
    public void exportsThreePartCollageWithProgressAndAudio() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApp.appContext = app; // set by the app's Application, which this build has not got
        System.loadLibrary("ffmpeg"); // as MomentCollageApp.onCreate does
        if (com.google.firebase.FirebaseApp.getApps(app).isEmpty()) { // the manifest's FirebaseInitProvider
            Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                    "com.brivovia.videocollage.firebaseinitprovider");
        }
        ClassRegistry.collageVideoServiceClass = CollageVideoService.class; // as MomentCollageApp does
        ClassRegistry.videoGeneratorClass = android.app.Activity.class; // notification target; VideoGenerator is not in this build
        // The two clips differ in colour and in tone, 440 Hz and 660 Hz.
        Uri clip1 = Uri.fromFile(makeClip("clip1.mp4", Color.RED, 440));
        Uri clip2 = Uri.fromFile(makeClip("clip2.mp4", Color.BLUE, 660));
        File photo = tmp.newFile("photo.png");
        // A solid green 160 by 120 photo; PNG is lossless, so the quality argument has no effect.
        Bitmap bmp = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }

        // BaseCollageActivity.prepareDraftParams + BaseVideoUIActivity.setDraftParams
        CellSplitView layout = (CellSplitView) ItemCatalog.createGroupItems(3).get(0);
        layout.setViewSize(320, 240); // the editor's collage view sizes its layout before export
        Uri[] sources = {clip1, clip2, Uri.fromFile(photo)};
        TextStyleOptions options = new TextStyleOptions();
        options.kind = VideoQuality.BALANCED;
        options.width = 320;
        options.height = 240;
        List<CropState> parts = new ArrayList<>();
        // Each cell's normalized bounds are flipped vertically; parts 0 and 1 are the clips (i <
        // 2) and part 2 is the photo.
        for (int i = 0; i < 3; i++) parts.add(part(CollageUtils.flipRectVertically(layout.getNormalizedBounds(i)), i, sources[i], i < 2));
        options.entries = parts;
        options.leftPadding = 1;   // collage type (INTENT_COLLAGE_TYPE default)
        options.maxLines = 2;      // parallel play
        // Matches the 1000 ms that the output duration is later checked against.
        options.durationMs = 1000;
        options.minLines = 1;      // plain colour background
        options.color = Color.WHITE;
        options.spacing = 0.01f;
        options.alignment = Alignment.H264;

        // createResultIntent + finishEditing
        Intent launch = new Intent();
        // The service class travels as a string and is resolved with Class.forName, as the
        // launching screen's intent carries it.
        launch.putExtra("INTENT_SERVICE_CLASS_NAME", ClassRegistry.collageVideoServiceClass.getName());
        launch.putExtra("INTENT_PARAMS", options);
        Class<?> serviceClass = Class.forName(launch.getStringExtra("INTENT_SERVICE_CLASS_NAME"));

        // Each status message is kept as {what, arg1} for the checks and the failure text.
        List<int[]> messages = new ArrayList<>();
        // One-element array so the handler can reach the controller; it is assigned before the
        // looper first delivers a message.
        final ServiceController<?>[] controller = new ServiceController<?>[1];
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) {
                messages.add(new int[]{m.what, m.arg1});
                if (m.what == 0) { // STATUS_START: the screen answers with ACTION_START (startTask)
                    Intent start = new Intent(app, serviceClass);
                    // fillIn always merges extras, so the start intent gets INTENT_PARAMS and the
                    // class name from launch.
                    start.fillIn(launch, Intent.FILL_IN_DATA);
                    start.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    start.setAction("ACTION_START");
                    // Start id 2 follows the connect command's id 1.
                    controller[0].get().onStartCommand(throughBinder(start), 0, 2);
                }
            }
        });
        Intent connect = new Intent(app, serviceClass);
        connect.putExtra("INTENT_MESSENGER", messenger);
        connect.setAction("ACTION_CONNECT");
        // Raw cast, because buildService needs a typed class and serviceClass is Class<?>.
        controller[0] = Robolectric.buildService((Class) serviceClass, connect).create();
        controller[0].startCommand(0, 1);

        // The loop runs while the last status is 0, 1 or 2 and the 60 s deadline has not passed;
        // any other status, including a negative one, ends it.
        long deadline = System.currentTimeMillis() + 60_000;
        int last = 0;
        while (System.currentTimeMillis() < deadline && (last >= 0 && last <= 2)) { // 0 start, 1 started, 2 progress
            // Delivers the queued Messenger messages to the handler above.
            ShadowLooper.idleMainLooper();
            if (!messages.isEmpty()) last = messages.get(messages.size() - 1)[0];
            Thread.sleep(20);
        }
        // Status 5 must come last; on failure the message lists the whole history as what:arg1
        // pairs.
        assertEquals("final status " + statusList(messages), 5, last);

        // Progress values (what 2) must never decrease, must arrive more than 3 times and must
        // reach at least 95.
        int progressCount = 0, prev = -1, max = 0;
        for (int[] m : messages) if (m[0] == 2) {
            assertTrue("progress went back " + statusList(messages), m[1] >= prev);
            prev = m[1]; max = Math.max(max, m[1]); progressCount++;
        }
        assertTrue("progress reported " + progressCount, progressCount > 3 && max >= 95);

        File out = new File(app.getExternalFilesDir("Movies"), "output_video_service.mp4");
        assertTrue(out + " missing", out.isFile());
        // Between 2000 bytes and 2 MB, which rejects both an empty container and a runaway output.
        assertTrue("size " + out.length(), out.length() > 2000 && out.length() < 2_000_000);
        Mp4 mp4 = Mp4.read(out);
        // Accepts 750 to 1250 ms for the requested 1000 ms.
        assertTrue("duration " + mp4.durationMs(), Math.abs(mp4.durationMs() - 1000) <= 250);
        assertEquals(1, mp4.videoTracks);
        // One audio track, which the clips' tones must produce.
        assertEquals("audio tracks", 1, mp4.audioTracks);
        assertEquals(320, mp4.width);
        assertEquals(240, mp4.height);
    }

    /** A cell as VideoCollageView.getImages fills it (trim in outputWidth/outputHeight, ms). */
    private static CropState part(RectF cell, int index, Uri uri, boolean video) {
        CropState c = new CropState();
        c.setPreviewRect(cell);
        c.setBaseRect(cell);
        c.setCropRect(new RectF(0, 0, 1, 1));
        c.setOrientation(index);
        c.setIndex(index);
        c.setSourceUri(uri);
        c.setMirrored(video);      // decoded as video
        c.setVisible(video);       // has audio
        c.setScale(1f);            // volume
        c.setLayer(1);             // repeat count
        // Video cells trim 0 to 1000 ms, the full length of the clips.
        if (video) { c.setOutputWidth(0); c.setOutputHeight(1000); }
        return c;
    }

    /** startService marshals the intent; the service side gets a fresh copy. */
    private static Intent throughBinder(Intent intent) {
        // Writes the intent to a parcel, rewinds it and reads a copy back; the parcel is recycled
        // even if reading throws.
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            // Extras are unparcelled lazily; this class loader lets the options object in
            // INTENT_PARAMS be found.
            copy.setExtrasClassLoader(VideoRecordServiceTest.class.getClassLoader());
            return copy;
        } finally { p.recycle(); }
    }

    /** A 160x120, 1 s, 30 fps clip with a sine tone, written by the app's FrameRecorder. */
    private File makeClip(String name, int color, int hz) throws Exception {
        File pcm = tmp.newFile(name + ".pcm");
        // 44100 frames × 2 channels × 2 bytes = 176400 bytes: one second of stereo 16-bit
        // little-endian PCM.
        ByteBuffer buf = ByteBuffer.allocate(44100 * 4).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 44100; i++) {
            // A sine wave with amplitude 8000 out of 32767, the same sample written to both
            // channels.
            short s = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 44100.0));
            buf.putShort(s).putShort(s);
        }
        Files.write(pcm.toPath(), buf.array());
        File file = new File(tmp.getRoot(), name);
        FrameRecorder rec = new FrameRecorder();
        rec.startWithOptions(file.getPath(), true, 160, 120, 30, Alignment.H264, VideoQuality.BALANCED);
        YuvImage frame = YuvImage.create(160, 120);
        // 30 frames alternate the colour and black, with timestamps 1/30 of 1,000,000 apart: frame
        // 1 is at 33333, frame 29 at 966666.
        for (int f = 0; f < 30; f++) {
            frame.fillColor(f % 2 == 0 ? color : Color.BLACK);
            rec.record(f * 1_000_000L / 30, frame);
        }
        // The audio is added after the frames, then the recorder is flushed before release.
        rec.recordAudio(pcm.getPath());
        rec.flush();
        rec.release();
        frame.release();
        return file;
    }

    /**
     * Formats the messages as "what:arg1 " pairs for the assertion messages.
     */
    private static String statusList(List<int[]> messages) {
        StringBuilder sb = new StringBuilder();
        for (int[] m : messages) sb.append(m[0]).append(':').append(m[1]).append(' ');
        return sb.toString();
    }

    /** Minimal MP4 reader: mvhd duration, tkhd size, hdlr type per trak. */
    static final class Mp4 {
        /**
         * A timescale of 1 keeps durationMs from dividing by zero when no mvhd box is found.
         */
        long duration, timescale = 1;
        int videoTracks, audioTracks, width, height;

        /**
         * Integer arithmetic, for example duration 1000 at timescale 1000 gives 1000 ms; fractions
         * of a millisecond are truncated.
         */
        long durationMs() { return duration * 1000 / timescale; }

        static Mp4 read(File f) throws Exception {
            byte[] data = Files.readAllBytes(f.toPath());
            Mp4 m = new Mp4();
            // The top-level tk array is only a placeholder; each trak gets its own.
            m.walk(ByteBuffer.wrap(data), 0, data.length, new int[2]);
            return m;
        }

        /**
         * Each box starts with a 32-bit big-endian size (ByteBuffer's default order) and a
         * 4-character type; size 1 means a 64-bit size follows, giving a 16-byte header, and size
         * 0 means the box runs to the end.
         */
        private void walk(ByteBuffer b, int start, int end, int[] tk) {
            for (int pos = start; pos + 8 <= end; ) {
                long size = b.getInt(pos) & 0xffffffffL;
                String type = new String(new byte[]{b.get(pos + 4), b.get(pos + 5), b.get(pos + 6), b.get(pos + 7)});
                int hdr = 8;
                if (size == 1) { size = b.getLong(pos + 8); hdr = 16; } else if (size == 0) size = end - pos;
                int body = pos + hdr;
                // The version byte of full boxes, read for every box but used only by mvhd and
                // tkhd.
                boolean v1 = b.get(body) == 1;
                switch (type) {
                    case "moov": case "mdia": walk(b, body, (int) (pos + size), tk); break;
                    // A fresh {width, height} for each track; mdia is walked with the same array,
                    // so the hdlr inside it sees this track's tkhd values.
                    case "trak": { int[] t = new int[2]; walk(b, body, (int) (pos + size), t); break; }
                    case "mvhd":
                        // Version 0 has 4-byte creation and modification times, putting timescale
                        // at 12 and duration at 16; version 1 uses 8-byte times, putting them at
                        // 20 and 24.
                        timescale = b.getInt(body + (v1 ? 20 : 12)) & 0xffffffffL;
                        duration = v1 ? b.getLong(body + 24) : b.getInt(body + 16) & 0xffffffffL;
                        break;
                    // Width and height are 16.16 fixed point, and >>> 16 keeps the integer part.
                    case "tkhd": { int o = body + (v1 ? 88 : 76); tk[0] = b.getInt(o) >>> 16; tk[1] = b.getInt(o + 4) >>> 16; break; }
                    case "hdlr": {
                        // The handler type comes after the version/flags word and the pre_defined
                        // field, hence offset 8.
                        String h = new String(new byte[]{b.get(body + 8), b.get(body + 9), b.get(body + 10), b.get(body + 11)});
                        // Width and height are taken from the video track only.
                        if (h.equals("vide")) { videoTracks++; width = tk[0]; height = tk[1]; }
                        if (h.equals("soun")) audioTracks++;
                        break;
                    }
                    default: break;
                }
                // Moves to the next sibling box.
                pos += (int) size;
            }
        }
    }

    /**
     * Robolectric's MediaMetadataRetriever reads no files; the service validates its output with
     * it (VideoUtils.parseVideoInfo), so this one answers from the file's MP4 boxes.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Mp4Retriever extends ShadowMediaMetadataRetriever {
        /**
         * Null until setDataSource succeeds.
         */
        private Mp4 mp4;

        @Implementation @Override
        protected void setDataSource(String path) {
            // A file that cannot be read or parsed is reported as IllegalArgumentException.
            try { mp4 = Mp4.read(new File(path)); } catch (Exception e) { throw new IllegalArgumentException(e); }
        }

        @Implementation @Override
        protected String extractMetadata(int key) {
            // With no data source set, every key yields null.
            if (mp4 == null) return null;
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return String.valueOf(mp4.width);
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return String.valueOf(mp4.height);
                case MediaMetadataRetriever.METADATA_KEY_DURATION: return String.valueOf(mp4.durationMs());
                // "yes" when at least one such track exists, otherwise null; keys not listed also
                // yield null.
                case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO: return mp4.videoTracks > 0 ? "yes" : null;
                case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO: return mp4.audioTracks > 0 ? "yes" : null;
                default: return null;
            }
        }
    }
}
