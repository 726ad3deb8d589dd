package app.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.os.ParcelFileDescriptor;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.View;
import android.view.ViewGroup;

import app.base.ClassRegistry;
import app.base.Prefs;
import camera.CameraGlView;
import com.brivovia.videocollage.CaptureActivity;
import resources.IdResources;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Camera capture as an editor asks for a clip: the shutter button starts and stops the
 * recorder, and the clip's Uri goes back to the caller. Robolectric's camera gives no frames and its
 * EGL does nothing, so the test draws the frames a live camera would trigger (on the view's GL
 * thread) and stands in a working EGL (EglWorks).
 */
@RunWith(RobolectricTestRunner.class)
// The app's own start (InstalledApp): Firebase's session service it binds takes the screen's pause.
@Config(shadows = {CaptureTest.EglWorks.class, CaptureTest.MuxerKeepsFd.class, CaptureTest.CameraPreviewTexture.class})
public class CaptureTest {

    /** BaseCollageActivity.pickRecord gives no path: the clip goes to Movies/output_video_camera<ts>.mp4. */
    @Test
    public void shutterStartsAndStopsRecordingAndHandsClipBack() throws Exception {
        recordClip(null);
    }

    /** A caller's INTENT_OUT_PATH is where the recorder writes. */
    @Test
    public void recordsToOutPathTheCallerGives() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "part_clip.mp4");
        assertEquals(out, recordClip(out.getAbsolutePath()));
    }

    private File recordClip(String outPath) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        if (com.google.firebase.FirebaseApp.getApps(app).isEmpty()) { // the manifest's FirebaseInitProvider
            Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                    "com.brivovia.videocollage.firebaseinitprovider");
        }
        ClassRegistry.captureActivityClass = CaptureActivity.class; // as MomentCollageApp does
        addAvcEncoder();
        Prefs.getOrCreate(app).setInt("PREF_CAMERA_ID", 1); // the camera the preference names

        // BaseCollageActivity.pickRecord's intent, as the splash gate forwards it to its
        // "SplashScreen" target (same intent, class set, FORWARD_RESULT).
        Intent intent = new Intent();
        intent.putExtra("SplashScreen", ClassRegistry.captureActivityClass);
        intent.putExtra("INTENT_DONE_TO_FINISH", true);
        intent.setClass(app, ClassRegistry.captureActivityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        if (outPath != null) {
            intent.putExtra("INTENT_OUT_PATH", outPath);
        }

        org.robolectric.android.controller.ActivityController<CaptureActivity> controller =
                Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        CaptureActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, activity.findViewById(com.brivovia.videocollage.R.id.camera_frame_btn).getVisibility());
        ViewGroup container = activity.findViewById(IdResources.cameraContainer);
        CameraGlView cameraView = (CameraGlView) container.getChildAt(0);
        assertNotNull(cameraView);
        // The GL surface comes up (on a device when the view is laid out).
        cameraView.queueEvent(() -> cameraView.onSurfaceCreated(null, null));
        drawFrame(cameraView);
        // The surface opened the preference's camera, previewing into the view's texture.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        CameraPreviewTexture camera = CameraPreviewTexture.last;
        assertSame(cameraView.getSurfaceTexture(), camera.texture);
        assertTrue(camera.isPreviewing());

        View shutter = activity.findViewById(IdResources.shutterButton);
        View timer = activity.findViewById(IdResources.timerText);
        View progress = activity.findViewById(IdResources.progress);

        // Start: the recorder prepares its muxer on the output file and reports status 2 once both
        // tracks are in, which shows the timer.
        assertTrue(shutter.performClick());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue("recording started", waitFor(() -> timer.getVisibility() == View.VISIBLE, 15000));
        assertEquals(View.GONE, progress.getVisibility());
        File clip;
        if (outPath != null) {
            clip = new File(outPath);
        } else {
            File[] movies = app.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES).listFiles(
                    (d, n) -> n.startsWith("output_video_camera") && n.endsWith(".mp4"));
            assertEquals(1, movies.length);
            clip = movies[0];
        }
        // The recorder's muxer was opened on the output file.
        assertTrue(clip.exists());
        drawFrame(cameraView);
        drawFrame(cameraView);
        assertFalse(activity.isFinishing());

        // Stop: the recorder ends on the next camera frame and reports status 4.
        assertTrue(shutter.performClick());
        drawFrame(cameraView);
        assertTrue("result delivered", waitFor(activity::isFinishing, 15000));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Uri.fromFile(clip), result.getData());
        assertTrue(clip.exists());
        assertEquals(View.GONE, timer.getVisibility());
        // Pausing the screen releases the camera.
        controller.pause();
        assertTrue("camera released", waitFor(camera::isReleased, 5000));
        return clip;
    }

    /** One camera frame, drawn on the view's GL thread as onFrameAvailable → requestRender does. */
    private static void drawFrame(CameraGlView view) throws InterruptedException {
        java.util.concurrent.CountDownLatch drawn = new java.util.concurrent.CountDownLatch(1);
        view.queueEvent(() -> {
            view.onDrawFrame(null);
            drawn.countDown();
        });
        assertTrue(drawn.await(5, java.util.concurrent.TimeUnit.SECONDS));
    }

    private static boolean waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return done.getAsBoolean();
    }

    /** A device's AVC encoder, as VideoEncoder looks it up (profiles, bitrate range). */
    private static void addAvcEncoder() {
        MediaCodecInfo.CodecProfileLevel high = new MediaCodecInfo.CodecProfileLevel();
        high.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        high.level = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.encoder")
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {high})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
    }

    /** EGL that accepts every call, like a device's (Robolectric's EGL14 natives return false/null). */
    @Implements(EGL14.class)
    public static class EglWorks {
        private static EGLContext current;

        @Implementation
        protected static boolean eglMakeCurrent(EGLDisplay dpy, EGLSurface draw, EGLSurface read, EGLContext ctx) {
            current = ctx;
            return true;
        }

        @Implementation
        protected static EGLContext eglGetCurrentContext() {
            if (current == null) {
                current = ReflectionHelpers.callConstructor(EGLContext.class,
                        ReflectionHelpers.ClassParameter.from(long.class, 0L));
            }
            return current;
        }

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay dpy, EGLConfig config, Object win, int[] attribs, int offset) {
            return null;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay dpy, EGLSurface surface) {
            return true;
        }
    }

    /** Keeps the texture the camera previews into (Robolectric's camera drops it). */
    @Implements(Camera.class)
    public static class CameraPreviewTexture extends ShadowCamera {
        static CameraPreviewTexture last;
        SurfaceTexture texture;

        @Implementation
        protected void setPreviewTexture(SurfaceTexture texture) {
            this.texture = texture;
            last = this;
        }
    }

    /**
     * On a device MediaMuxer keeps its own duplicate of the descriptor it is given, so MuxerFactory
     * may close its ParcelFileDescriptor at once; Robolectric's muxer writes through the caller's.
     */
    @Implements(ParcelFileDescriptor.class)
    public static class MuxerKeepsFd extends ShadowParcelFileDescriptor {
        @Implementation
        @Override
        protected void close() {
        }
    }
}
