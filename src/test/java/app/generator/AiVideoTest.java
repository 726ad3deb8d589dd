/*
 * Runs Robolectric tests of the AI video flow in VidyfyActivity against two local MockWebServer
 * instances that setUp starts, one answering from AiServerDispatcher and one from
 * CommunityServerDispatcher. Each test first calls detailsWithUploadedPhoto, which opens the free
 * first template's details, signs in and uploads a picked photo, and then clicks the generate
 * button. With no credits, the payment dialog's buy button must end in an error toast, zero
 * credits and no saved row. With one credit, the served mp4 must become the saved result, the
 * share target and the spent credit. Uncaught throwables are gathered from every thread and
 * asserted empty in tearDown.
 */
package app.generator;

import static app.generator.AiPhotoTest.current;
import static app.generator.AiPhotoTest.idle;
import static app.generator.AiPhotoTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.brivovia.videocollage.R;
import com.brivovia.videocollage.VidyfyActivity;
import com.obtatix.fragments.GeneratorFrag;
import com.welvodex.db.WelvodexDatabase;
import com.welvodex.fragments.VidyfyDetailsFrag;
import com.welvodex.model.Welvodex;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import aiserver.AiServerDispatcher;
import app.login.UserSessionStore;
import app.media2.FileUtils;
import app.ui2.VideoGeneratorTest;
import app.welvodex.CreditManager;
import communityserver.CommunityServerDispatcher;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** AI video against the AI server stand-in (port 8091) and the community stand-in for sign-in (8080). */
@RunWith(RobolectricTestRunner.class)
public class AiVideoTest {

    /**
     * Written by the default handler from background threads and read by tearDown on the test
     * thread, so it is a CopyOnWriteArrayList.
     */
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
    /**
     * Kept as a field so a test can register media with putMedia on the same dispatcher the server
     * answers from, before the flow asks for it.
     */
    private final AiServerDispatcher aiServer = new AiServerDispatcher();
    /**
     * These stay null if setUp fails before start, which is why tearDown checks them.
     */
    private MockWebServer ai, community;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // as in AiPhotoTest: Firebase's own threads fail here and Crashlytics would end the JVM
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // Threads whose names start with "Firebase" are skipped; anything else fails the test
            // in tearDown, with the throwables listed in the message.
            if (!t.getName().startsWith("Firebase")) uncaught.add(e);
        });
        // Granted up front so the photo pick in detailsWithUploadedPhoto runs without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ai = AiPhotoTest.start(aiServer, 8091);
        File root = new File(app.getCacheDir(), "community");
        // The dispatcher's root under the cache dir is created first so that it exists when the
        // dispatcher uses it.
        root.mkdirs();
        community = AiPhotoTest.start(new CommunityServerDispatcher(root), 8080);
        // Called only after both servers are listening.
        AiPhotoTest.freshSingletons(app);
    }

    @After
    public void tearDown() throws Exception {
        // Both servers shut down before the uncaught check, so a failing assertion does not leave
        // ports 8091 and 8080 bound for the next test.
        if (ai != null) ai.shutdown();
        if (community != null) community.shutdown();
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    /** A template and an uploaded photo, with no credits and no platinum, reach the payment options; the storeless purchase leaves 0 credits and no task. */
    @Test
    public void noCreditsReachThePaymentOptionsAndTheStorelessPurchaseLeavesNoCredit() throws Exception {
        VidyfyActivity activity = detailsWithUploadedPhoto();

        // With zero credits the click opens the payment dialog instead of starting a task, and
        // getLatestDialog picks that dialog up.
        activity.findViewById(R.id.ai_generate_button).performClick();
        Dialog payment = ShadowDialog.getLatestDialog();
        // The toast count is sampled before the buy click, so waitFor can detect the toast that
        // the purchase failure shows asynchronously.
        int toasts = ShadowToast.shownToastCount();
        payment.findViewById(R.id.payment_buy_credits_button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);

        // Formatting purchaseError with "" gives its fixed text, and startsWith ignores whatever
        // detail the failure appends after it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.purchaseError, "")));
        assertEquals(0, CreditManager.getInstance(app).getVidyfyCredits());
        assertTrue(WelvodexDatabase.getInstance().getCreatifies(0, 1, true).isEmpty());
    }

    /**
     * A credit pays for one video: once the worker has saved the result, the credit is spent; the
     * generator keeps the mp4 the stand-in served as the result, opens it in the video details
     * dialog and shares it.
     */
    @Test
    public void aCreditPaysForOneVideo() throws Exception {
        // With SynchronousExecutor, enqueued work runs on the calling thread, so the worker has
        // finished once the click and idle return.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Exactly one credit, so the final assertion of 0 shows that the generation spent it.
        CreditManager.getInstance(app).addVidyfyCredits(1);
        byte[] clip = Files.readAllBytes(VideoGeneratorTest.clip(app).toPath());
        // The result is served under the template's video path; the later assertArrayEquals
        // compares the saved file with these same bytes.
        aiServer.putMedia("templates/videos/tmpl_000.mp4", clip);
        VidyfyActivity activity = detailsWithUploadedPhoto();

        Thread waker = AiPhotoTest.startWaker();
        try {
            activity.findViewById(R.id.ai_generate_button).performClick();
            idle();
        } finally {
            // Interrupted in finally, so the thread stops even if the click or idle throws.
            waker.interrupt();
        }

        // The cast throws ClassCastException if generation did not leave a GeneratorFrag current.
        GeneratorFrag generator = (GeneratorFrag) current(activity);
        generator.requireView().findViewById(R.id.resultImage).performClick();
        // Runs the transaction the click queued, so the dialog can be found by its tag at once.
        generator.getChildFragmentManager().executePendingTransactions();
        assertNotNull(generator.getChildFragmentManager().findFragmentByTag("VideoDetailsDialog"));
        generator.requireView().findViewById(R.id.primaryButton).performClick(); // Share
        // The started intent wraps the send intent under EXTRA_INTENT, and that inner intent
        // carries EXTRA_STREAM.
        Intent share = shadowOf(activity).getNextStartedActivity();

        // get(0) throws if the worker saved no row.
        Welvodex row = WelvodexDatabase.getInstance().getCreatifies(0, 1, false).get(0);
        assertEquals("tmpl_000", row.getTemplateId());
        assertArrayEquals(clip, Files.readAllBytes(new File(row.getResultPath()).toPath()));
        // The shared stream must be the FileProvider Uri, under the authority of the package name
        // plus ".files_provider", for the saved file itself.
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".files_provider", new File(row.getResultPath())),
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(0, CreditManager.getInstance(app).getVidyfyCredits());
    }

    /** VidyfyActivity on its first template's details, signed in, with a photo picked and uploaded. */
    private VidyfyActivity detailsWithUploadedPhoto() throws Exception {
        // The template's picture as an earlier visit downloaded it (else its thumbnail is read with
        // ExifInterface(FileDescriptor), which Robolectric's Os.dup cannot serve).
        File original = FileUtils.getExternalFile("/Welvodex/Templates/", "templates/original/tmpl_000.jpg", false);
        try (FileOutputStream out = new FileOutputStream(original)) {
            // Any small decodable JPEG works; 8x8 keeps the file tiny.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // setup() runs create, start and resume; idle then runs posted work so the template list
        // is bound before its rows are read.
        VidyfyActivity activity = Robolectric.buildActivity(VidyfyActivity.class).setup().get();
        idle();
        RecyclerView templates = activity.findViewById(R.id.ai_template_list);
        // unpaid: the free template is open, the next one locked
        assertEquals(View.GONE, templates.getChildAt(0).findViewById(R.id.templateBadge).getVisibility());
        assertEquals(View.VISIBLE, templates.getChildAt(1).findViewById(R.id.templateBadge).getVisibility());
        templates.getChildAt(0).performClick(); // tmpl_000
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the row's press animation, then the details
        waitFor(() -> current(activity) instanceof VidyfyDetailsFrag);

        View pickPhoto = activity.findViewById(R.id.ai_pick_photo_button);
        // The first click starts sign-in instead of the picker; waitFor polls until the session
        // holds a token.
        pickPhoto.performClick(); // signed out: sign-in first
        waitFor(() -> UserSessionStore.getExistingInstance().getAccessToken() != null);
        // Now signed in, the same button starts the picker for a result.
        pickPhoto.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, AiPhotoTest.picked(AiPhotoTest.makePhoto(app)));
        // The progress view being gone marks the end of the upload.
        waitFor(() -> activity.findViewById(R.id.ai_progress).getVisibility() == View.GONE);
        return activity;
    }
}
