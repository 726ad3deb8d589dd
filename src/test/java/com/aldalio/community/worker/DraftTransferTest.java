/*
 * Drives the community screens and the upload worker against a MockWebServer whose dispatcher
 * keeps users, posts and their files in a temporary directory. Each test binds the server to the
 * port of the app's server_url string, so the app's own requests reach the dispatcher, and clears
 * the session token before and after. The download tests put an archive on the dispatcher's disk,
 * open Community, tap the post's draft button and keep draining the main looper until the dialog's
 * button changes its text. The upload tests write a draft under Drafts, run UploadWorker through
 * WorkManager with hand-built input and then read back what the dispatcher stored.
 */
package com.aldalio.community.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.brivovia.videolib.CommunityActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import app.fragment.DownloadFragment;
import app.login.UserSessionStore;
import communityserver.CommunityServerDispatcher;
import okhttp3.mockwebserver.MockWebServer;
import res.IdResources;
import res.StringRes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Reusing a post's draft and uploading a draft with its video against the community
 * server stand-in on the server_url port.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftTransferTest {

    /**
     * Every kind of path the unpacker rewrites appears once, each as a bare file name: one video
     * part, the thumbnail, one sticker and the audio; bgPath is empty so the test can check that
     * an empty path stays empty.
     */
    private static final String DRAFT_JSON = "{\"videoParts\":[{\"uri\":\"video_0.mp4\"}],\"bgPath\":\"\","
            + "\"thumbPath\":\"thumb.png\",\"stickers\":[{\"imageUri\":\"stickers_0.png\"}],"
            + "\"audioModel\":{\"audioUri\":\"audio_.mp3\"}}";

    private Application app;
    /**
     * One server per test, started in setUp and shut down in tearDown, so the fixed port is free
     * again for the next test.
     */
    private MockWebServer server;
    private CommunityServerDispatcher community;
    private UserSessionStore session;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh directory per test keeps one test's posts and archives out of the next.
        community = new CommunityServerDispatcher(Files.createTempDirectory("community").toFile());
        server = new MockWebServer();
        server.setDispatcher(community);
        // The app builds its requests from server_url, so only a server on that port is reached.
        server.start(Uri.parse(app.getString(StringRes.server_url)).getPort());
        session = UserSessionStore.getInstance(app);
        // Tests start signed out; the upload tests sign in by setting a token the dispatcher
        // issued.
        session.setAccessToken(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        session.setAccessToken(null); // the store outlives the test (a process-wide singleton)
    }

    /**
     * A row's draft button opens the download dialog; Download fetches the archive into
     * Drafts/video-collage-<id> with draft.json pointing at the unpacked files; Open hands that
     * draft.json back to Home.
     */
    @Test
    public void postDraftIsDownloadedUnpackedAndOpened() throws Exception {
        community.addUser("u2", "Other");
        community.addPost("p1", "u2", 1, 1080, 1080);
        File postDir = new File(community.getRoot(), "p1");
        postDir.mkdirs();
        // Each entry holds its own name as content, so unpacked files are easy to recognise;
        // draft.json refers to them by bare name.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(postDir, "archive.zip")))) {
            zip.putNextEntry(new ZipEntry("draft.json"));
            zip.write(DRAFT_JSON.getBytes(StandardCharsets.UTF_8));
            for (String name : new String[]{"video_0.mp4", "thumb.png", "stickers_0.png", "audio_.mp3"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }

        DownloadFragment dialog = openDraftDownload();
        Activity activity = dialog.requireActivity();
        Button action = dialog.requireView().findViewById(IdResources.button_download_action);
        action.performClick();
        // The click starts the download; the button reading Open is the sign that fetching and
        // unpacking are done.
        waitFor(() -> action.getText().toString().equals(app.getString(StringRes.open)));

        // The folder is the Drafts prefix with the post id p1 appended.
        File draftFile = new File(app.getExternalFilesDir("Drafts/video-collage-p1"), "draft.json");
        JSONObject draft = new JSONObject(new String(Files.readAllBytes(draftFile.toPath()), StandardCharsets.UTF_8));
        // After unpacking, each bare name must have become a file: URI of a file that exists.
        assertUnpacked(draft.getJSONArray("videoParts").getJSONObject(0).getString("uri"));
        assertUnpacked(draft.getString("thumbPath"));
        assertUnpacked(draft.getJSONArray("stickers").getJSONObject(0).getString("imageUri"));
        assertUnpacked(draft.getJSONObject("audioModel").getString("audioUri"));
        assertEquals("", draft.getString("bgPath"));

        // The same button, now Open, finishes the activity with RESULT_OK and the draft file's URI
        // as data.
        action.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(draftFile), shadowOf(activity).getResultIntent().getData());
    }

    /** A draft download that fails offers Retry, and Retry downloads again. */
    @Test
    public void retryAfterAFailedDraftDownloadDownloadsAgain() throws Exception {
        community.addUser("u2", "Other");
        community.addPost("p1", "u2", 1, 1080, 1080);
        Button action = openDraftDownload().requireView().findViewById(IdResources.button_download_action);
        action.performClick(); // the server has no archive yet
        waitFor(() -> action.getText().toString().equals(app.getString(StringRes.retry)));
        assertEquals(app.getString(StringRes.retry), action.getText().toString());

        File postDir = new File(community.getRoot(), "p1");
        postDir.mkdirs();
        // Only draft.json this time, though it lists four files the archive lacks; Open is still
        // expected, so missing referenced files do not fail the download.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(postDir, "archive.zip")))) {
            zip.putNextEntry(new ZipEntry("draft.json"));
            zip.write(DRAFT_JSON.getBytes(StandardCharsets.UTF_8));
        }
        action.performClick();
        waitFor(() -> action.getText().toString().equals(app.getString(StringRes.open)));
        assertEquals(app.getString(StringRes.open), action.getText().toString());
    }

    /** Opens Community and taps the only post's draft button: the download dialog it shows. */
    private DownloadFragment openDraftDownload() {
        CommunityActivity activity = Robolectric.buildActivity(CommunityActivity.class,
                new Intent(app, CommunityActivity.class)).setup().get();
        // The first fragment of the activity is taken as the tab holding the post list.
        Fragment tab = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = tab.requireView().findViewById(IdResources.recycler_view);
        // The feed request must return and fill the adapter with the one post this test added.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measuring and laying out by hand makes a view holder exist for position 0;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(IdResources.postUserButton).performClick();
        // The dialog is looked up by tag in the tab's child fragment manager once a looper pass
        // has committed it.
        waitFor(() -> tab.getChildFragmentManager().findFragmentByTag("DownloadFragment") != null);
        return (DownloadFragment) tab.getChildFragmentManager().findFragmentByTag("DownloadFragment");
    }

    /**
     * The upload the export screen's dialog enqueues sends thumb, video and draft archive to
     * signed URLs and saves the post under the signed-in user.
     */
    @Test
    public void uploadSendsFilesAndSavesThePost() throws Exception {
        CommunityServerDispatcher.User me = community.addUser("me", "Me");
        // With the dispatcher's token set, the worker's requests belong to user me, which the
        // post's userId later confirms.
        session.setAccessToken(me.accessToken);

        File draftDir = app.getExternalFilesDir("Drafts/video-collage-1");
        File part = new File(draftDir, "part0.mp4");
        Files.write(part.toPath(), "part video".getBytes(StandardCharsets.UTF_8));
        File draftFile = new File(draftDir, "draft.json");
        // The part is referenced by its file: URI, as in a draft on the device.
        Files.write(draftFile.toPath(), ("{\"videoParts\":[{\"uri\":\"" + Uri.fromFile(part) + "\"}],\"bgPath\":\"\"}")
                .getBytes(StandardCharsets.UTF_8));

        assertEquals(WorkInfo.State.SUCCEEDED, upload(draftFile, exportedVideo("export.mp4", true)));
        // The worker records the post's server id as remoteId in metadata.json beside draft.json;
        // the test uses it to find the post.
        String uuid = new JSONObject(new String(Files.readAllBytes(new File(draftDir, "metadata.json").toPath()),
                StandardCharsets.UTF_8)).getString("remoteId");
        CommunityServerDispatcher.Post post = community.getPost(uuid);
        assertEquals("me", post.userId);
        assertEquals("my collage", post.description);
        File postDir = new File(community.getRoot(), uuid);
        assertTrue(new File(postDir, "thumb.png").length() > 0);
        // The stored video is the exported file, not the draft part.
        assertEquals("exported video", new String(Files.readAllBytes(new File(postDir, "video.mp4").toPath()), StandardCharsets.UTF_8));
        try (ZipFile zip = new ZipFile(new File(postDir, "archive.zip"))) {
            // Inside the archive the part's uri names an entry, and that entry holds the part's
            // bytes.
            JSONArray parts = new JSONObject(new String(zip.getInputStream(zip.getEntry("draft.json")).readAllBytes(),
                    StandardCharsets.UTF_8)).getJSONArray("videoParts");
            String name = parts.getJSONObject(0).getString("uri");
            assertEquals("part video", new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * A regular post needs its thumbnail: an export no frame can be read from fails the upload,
     * also after an earlier upload made one.
     */
    @Test
    public void uploadWithoutThumbnailFails() throws Exception {
        CommunityServerDispatcher.User me = community.addUser("me", "Me");
        session.setAccessToken(me.accessToken);
        File draftFile = new File(app.getExternalFilesDir("Drafts/video-collage-1"), "draft.json");
        // No video parts, so only the thumbnail decides whether the upload succeeds.
        Files.write(draftFile.toPath(), "{\"videoParts\":[]}".getBytes(StandardCharsets.UTF_8));

        assertEquals(WorkInfo.State.SUCCEEDED, upload(draftFile, exportedVideo("first.mp4", true)));
        // Same draft folder as the first run, so a thumbnail left there by that run must not stand
        // in for a fresh frame.
        assertEquals(WorkInfo.State.FAILED, upload(draftFile, exportedVideo("second.mp4", false)));
    }

    /** An exported clip in Movies; Robolectric decodes no video, so its frame is given to the metadata retriever. */
    private File exportedVideo(String name, boolean withFrame) throws Exception {
        File video = new File(app.getExternalFilesDir("Movies"), name);
        Files.write(video.toPath(), "exported video".getBytes(StandardCharsets.UTF_8));
        // Without registered metadata and a frame the retriever yields no thumbnail, which is what
        // fails the second upload.
        if (withFrame) {
            String path = video.getAbsolutePath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "100");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "100");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
            // The frame sits at 500000 µs, that is 500 ms, half of the 1000 ms duration given
            // above.
            ShadowMediaMetadataRetriever.addFrame(path, 500000, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        }
        return video;
    }

    /** Runs the upload with the input UploadFragment.startUpload gives the worker (default category 0). */
    private WorkInfo.State upload(File draftFile, File video) throws Exception {
        // Width, height and duration match the metadata registered in exportedVideo; the size is
        // the real length of the exported file.
        Data input = new Data.Builder().putString("DATA_DRAFT_FILE", draftFile.getAbsolutePath())
                .putString("DATA_VIDEO_FILE", Uri.fromFile(video).toString())
                .putString("DATA_DESCRIPTION", "my collage")
                .putInt("DATA_VIDEO_WIDTH", 100).putInt("DATA_VIDEO_HEIGHT", 100)
                .putLong("DATA_VIDEO_SIZE", video.length()).putInt("DATA_VIDEO_DURATION", 1000)
                .putInt("DATA_STATUS", 0).putString("DATA_LOGIN_ID", "me").build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UploadWorker.class).setInputData(input).build();
        // The result future only confirms the request was enqueued; the tests compare the state
        // read next with SUCCEEDED or FAILED, so the work must have finished by then.
        WorkManager.getInstance(app).enqueue(request).getResult().get();
        return WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState();
    }

    private static void assertUnpacked(String uri) {
        // Needs both a file scheme and a regular file at the URI's path; a bare name such as
        // video_0.mp4 fails, and the URI is the failure message.
        assertTrue(uri, uri.startsWith("file:") && new File(Uri.parse(uri).getPath()).isFile());
    }

    /** Network answers and the download's executor hop come back through the main looper. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 400 rounds of 10 ms, about four seconds; each round runs what background threads
        // posted to the main looper before sleeping.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last pass runs anything posted after the condition held; a timeout throws nothing
        // here, so the caller's next assertion reports it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
