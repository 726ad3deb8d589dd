/*
 * Drives the AI photo flow of ObtatixActivity and PhotoPreviewActivity under Robolectric against
 * two MockWebServers on fixed ports: AiServerDispatcher on 8091 and CommunityServerDispatcher on
 * 8080 for sign-in. setUp records uncaught errors from other threads, installs a WorkManager that
 * runs work synchronously, grants media and notification permissions, starts both servers and
 * rebinds the app's singletons to this test's Application; tearDown stops the servers and fails if
 * any error was recorded. The tests click through screens and then check stored Welvodex rows, the
 * AI server's tasks and files, and the intents started. The static helpers (waitFor, idle, start,
 * startWaker, makePhoto, picked, current, freshSingletons) have package access, so other tests can
 * use them.
 */
package app.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.brivovia.videocollage.ObtatixActivity;
import com.brivovia.videocollage.R;
import com.brivovia.videolib.PhotoPreviewActivity;
import com.obtatix.fragments.GeneratorFrag;
import com.welvodex.db.WelvodexDatabase;
import com.welvodex.fragments.HistoryFrag;
import com.welvodex.model.Welvodex;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import aiserver.AiServerDispatcher;
import app.gallery.StyleAdapter;
import app.welvodex.CreditManager;
import com.welvodex.api.ApiClient2;
import com.welvodex.manager.StyleManager;
import com.welvodex.manager.TaskManager;
import com.welvodex.manager.TemplateManager;
import app.login.UserSessionStore;
import communityserver.CommunityServerDispatcher;
import dialogs.ImageDetailDialog;
import model.CollageImageModel;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * AI photo and the photo preview's AI styling, against the AI server stand-in
 * (stubs/aiserver, port 8091) and the community stand-in for sign-in (port 8080).
 */
@RunWith(RobolectricTestRunner.class)
public class AiPhotoTest {

    /**
     * A single dispatcher for the whole test, so its tasks and stored files can be read after the
     * app talks to it; the recreate test wraps it.
     */
    private final AiServerDispatcher aiServer = new AiServerDispatcher();
    /**
     * The handler adds from any thread while tearDown reads on the test thread, so a copy-on-write
     * list is used.
     */
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
    private MockWebServer ai, community;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Firebase's own threads fail here (Robolectric binds no session service) and Crashlytics'
        // handler would then end the JVM; uncaught errors of other threads fail the test.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // Threads whose names start with the excluded prefix are ignored; an error from any
            // other thread is kept and fails the test in tearDown.
            if (!t.getName().startsWith("Firebase")) uncaught.add(e);
        });
        // With a SynchronousExecutor, enqueued work runs on the thread that enqueues it, so a
        // worker started by a click runs inside that performClick.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
        // Fixed ports, because the app's settings name them; start retries while another run still
        // holds a port.
        ai = start(aiServer, 8091);
        File root = new File(app.getCacheDir(), "community");
        root.mkdirs();
        community = start(new CommunityServerDispatcher(root), 8080);
        // Runs after both servers are up, so the app's clients are created only once their ports
        // are listening.
        freshSingletons(app);
    }

    /**
     * Robolectric keeps static state between tests in one JVM, so the app's singletons would still
     * hold an earlier test's app (its database, session, credits); this gives them this test's
     * app, as the app's start does in a fresh process.
     */
    static void freshSingletons(Application app) {
        // Each of these six classes keeps its singleton in a static field named "instance";
        // setting it to null makes the next getInstance build a new one for this app.
        for (Class<?> c : new Class<?>[] {WelvodexDatabase.class, UserSessionStore.class, CreditManager.class,
                ApiClient2.class, StyleManager.class, TemplateManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // Created here so later getExistingInstance calls find a store bound to this test's app.
        UserSessionStore.getInstance(app);
        AppInitializer.initStorage(app);
    }

    @After
    public void tearDown() throws Exception {
        // Null checks, because setUp may fail before both servers have started.
        if (ai != null) ai.shutdown();
        if (community != null) community.shutdown();
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    /**
     * Sign in, pick a photo, choose a style; the worker's result is saved, the task done and
     * listed in history (detail dialog, share); a second image the same day meets the purchase sheet.
     */
    @Test
    public void photoAndStyleGiveASavedResultAndASecondImageTheSameDayMeetsThePurchaseSheet() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES); // "Select photos" access (Android 14+) only
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        ObtatixActivity activity = Robolectric.buildActivity(ObtatixActivity.class).setup().get();
        idle();
        View gallery = activity.findViewById(R.id.ai_gallery_button);
        // A click while signed out signs in against the community server first; the second click
        // then opens the picker.
        gallery.performClick(); // signed out: sign-in first
        waitFor(() -> UserSessionStore.getExistingInstance().getAccessToken() != null);
        gallery.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Hands the picked photo back as the picker would, in the INTENT_IMAGE_MODELS list built
        // by picked.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked(makePhoto(app)));
        // The progress view hides when the photo upload has finished, and generating needs the
        // uploaded photo.
        waitFor(() -> activity.findViewById(R.id.ai_upload_progress).getVisibility() != View.VISIBLE);
        // Row 0 of the style list; the task is later checked to carry style id "ghibli".
        styleRow(activity.findViewById(R.id.ai_view_pager), 0).performClick();

        // The waker starts before the click because, with the synchronous executor, the worker and
        // its 30 s sleeps run inside performClick; finally stops the waker even if the click
        // throws.
        Thread waker = startWaker();
        try {
            activity.findViewById(R.id.ai_generate_button).performClick();
            idle();
        } finally {
            waker.interrupt();
        }

        List<Welvodex> rows = WelvodexDatabase.getInstance().getCreatifies(0, 0, true);
        assertEquals(1, rows.size());
        Welvodex row = rows.get(0);
        assertEquals(3, row.getStatus());
        assertEquals("ghibli", aiServer.tasks.get(row.getTaskId()).styleId);
        Bitmap result = BitmapFactory.decodeFile(row.getResultPath());
        // The photo is rgb(200, 40, 20); inverted it gives (55, 215, 235), which passes these
        // bounds: red below 90, green above 180, blue above 200.
        int pixel = result.getPixel(10, 10); // the stand-in inverts the photo's colours
        assertTrue(Color.red(pixel) < 90 && Color.green(pixel) > 180 && Color.blue(pixel) > 200);
        assertTrue(current(activity) instanceof GeneratorFrag);

        activity.getOnBackPressedDispatcher().onBackPressed(); // done: back to the photo screen, which uploads its photo again
        idle();
        waitFor(() -> activity.findViewById(R.id.ai_upload_progress).getVisibility() != View.VISIBLE);
        activity.findViewById(R.id.ai_generate_button).performClick();
        FragmentManager fragments = current(activity).getParentFragmentManager();
        // Commits the pending transaction that adds the sheet, so findFragmentByTag can see it.
        fragments.executePendingTransactions(); // (the sheet closes itself once RevenueCat, not served here, fails)
        assertNotNull(fragments.findFragmentByTag("PurchaseBottomSheet"));
        // The blocked second attempt stores no new row.
        assertEquals(1, WelvodexDatabase.getInstance().getCreatifies(0, 0, true).size());

        // Kept so the test can check that this screen no longer listens to StyleManager after it
        // is left.
        Fragment photoScreen = current(activity);
        activity.findViewById(R.id.ai_history_button).performClick();
        idle();
        // Reads StyleManager's private listeners list: the photo screen must not still be
        // registered once history is shown.
        assertFalse(((List<?>) ReflectionHelpers.getField(StyleManager.getInstance(), "listeners")).contains(photoScreen));
        HistoryFrag history = (HistoryFrag) current(activity);
        RecyclerView list = history.requireView().findViewById(R.id.ai_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        idle();
        // The detail dialog is shown in the history fragment's child fragment manager under this
        // tag.
        ImageDetailDialog detail = (ImageDetailDialog) history.getChildFragmentManager().findFragmentByTag("ImageDetailDialog");
        detail.requireView().findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared stream is the FileProvider Uri of the saved result under the authority
        // "<package>.files_provider".
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".files_provider", new File(row.getResultPath())),
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The preview shows the photo, Share opens a chooser, AI style signs in, uploads and opens the AI screen on a stored task. */
    @Test
    public void previewSharesThePhotoAndSendsItToAiStyling() throws Exception {
        Uri photo = makePhoto(app);
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class,
                new Intent(Intent.ACTION_VIEW, photo)).setup().visible().get();
        ImageView shown = activity.findViewById(R.id.preview_photo_view);
        // isPhotoColour accepts rgb(200, 40, 20), so a bitmap with this pixel is the test photo.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable // the photo, not the placeholder
                && isPhotoColour(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(1, 1)));

        activity.findViewById(R.id.preview_media_button).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser's wrapped intent shares the same content Uri that the preview was opened
        // with.
        assertEquals(photo, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.preview_obtatix).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-item array lets the lambda store the intent; getNextStartedActivity removes it, so
        // once found, the || keeps it without polling again.
        Intent[] opened = new Intent[1];
        waitFor(() -> opened[0] != null || (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(ObtatixActivity.class.getName(), opened[0].getComponent().getClassName());
        // -1 is the fallback if the extra is missing; the id is looked up in the database.
        Welvodex row = WelvodexDatabase.getInstance().findById(opened[0].getIntExtra("BUNDLE_OBTATIX_ID", -1));
        assertEquals("ghibli", row.getStyleId());
        assertEquals(0, row.getStatus());
        // The photo key stored on the row must name a file the AI server actually received.
        assertNotNull(aiServer.getFile(row.getPhotoKey()));
    }

    /** An upload that ends after the preview was recreated (e.g. rotated) still stores its AI task; the old screen opens nothing. */
    @Test
    public void previewRecreatedDuringTheUploadStillStoresTheAiTask() throws Exception {
        CountDownLatch recreated = new CountDownLatch(1);
        // MockWebServer dispatches on its own threads, so waiting here blocks only this request,
        // not the test thread.
        ai.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Holds the photo upload until the activity is recreated; the 60 s limit keeps a
                // missed countDown from hanging the test.
                if (request.getPath().startsWith("/upload/")) recreated.await(60, TimeUnit.SECONDS); // the photo's PUT
                return aiServer.dispatch(request);
            }
        });
        ActivityController<PhotoPreviewActivity> controller = Robolectric.buildActivity(PhotoPreviewActivity.class,
                new Intent(Intent.ACTION_VIEW, makePhoto(app))).setup();
        PhotoPreviewActivity activity = controller.get();
        activity.findViewById(R.id.preview_obtatix).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> UserSessionStore.getExistingInstance().getAccessToken() != null); // signed in, the upload under way
        // Recreated before the latch is released, so the upload ends after the old instance is
        // gone.
        controller.recreate();
        recreated.countDown();

        waitFor(() -> TaskManager.findPending(app, 0) != null);
        Welvodex row = TaskManager.findPending(app, 0);
        assertEquals("ghibli", row.getStyleId());
        assertEquals(0, row.getStatus());
        assertNotNull(aiServer.getFile(row.getPhotoKey()));
        // The old instance starts nothing once its upload ends.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The selected style's row is highlighted and its name stays readable on the highlight. */
    @Test
    public void theSelectedStyleShowsItsName() throws Exception {
        ObtatixActivity activity = Robolectric.buildActivity(ObtatixActivity.class).setup().get();
        idle();
        View row = styleRow(activity.findViewById(R.id.ai_view_pager), 0);
        row.performClick();
        RecyclerView list = (RecyclerView) row.getParent();
        // Raw ints are read as MeasureSpecs in UNSPECIFIED mode with sizes 1080 and 1920.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Looked up again after layout, because the row at position 0 may now be bound to a
        // different view.
        row = list.findViewHolderForAdapterPosition(0).itemView;
        // The highlight is expected to be a plain ColorDrawable; any other background fails the
        // cast.
        int highlight = ((ColorDrawable) row.getBackground()).getColor();
        assertTrue(highlight != Color.TRANSPARENT);
        assertTrue(highlight != ((TextView) row.findViewById(R.id.itemName)).getCurrentTextColor());
    }

    /**
     * Bounds met by the test photo's rgb(200, 40, 20); the placeholder's pixels are expected to
     * fail them.
     */
    private static boolean isPhotoColour(int pixel) {
        return Color.red(pixel) > 180 && Color.green(pixel) < 70 && Color.blue(pixel) < 50;
    }

    /**
     * Takes the fragment with id NAV_GRAPH; the primary navigation fragment of its child manager
     * is the screen these tests treat as shown.
     */
    static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.NAV_GRAPH)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Builds a result intent in the picker's shape: one CollageImageModel holding the Uri, in a
     * list under INTENT_IMAGE_MODELS.
     */
    static Intent picked(Uri uri) {
        CollageImageModel model = new CollageImageModel();
        model.uri = uri;
        ArrayList<CollageImageModel> models = new ArrayList<>();
        models.add(model);
        return new Intent().putParcelableArrayListExtra("INTENT_IMAGE_MODELS", models);
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter is a StyleAdapter; position is
     * an index among attached children, and null means no such list.
     */
    private static View styleRow(View v, int position) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof StyleAdapter) {
            return ((RecyclerView) v).getChildAt(position);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = styleRow(((ViewGroup) v).getChildAt(i), position);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A photo as the picker hands it over: a content Uri (here of the app's own FileProvider). */
    static Uri makePhoto(Application app) throws Exception {
        // A 64x48 bitmap filled with rgb(200, 40, 20), the colour that isPhotoColour and the
        // inverted-pixel check rely on.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 20));
        File file = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String authority = app.getPackageName() + ".files_provider";
        // Registers FileProvider with Robolectric from the manifest's provider info; GET_META_DATA
        // keeps the meta-data where FileProvider reads its path settings.
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager()
                .resolveContentProvider(authority, PackageManager.GET_META_DATA));
        return FileProvider.getUriForFile(app, authority, file);
    }

    /**
     * WelvodexWorker waits with Thread.sleep(30 s) before each status poll and polls at once when
     * that sleep is interrupted; this interrupts it whenever it sleeps there.
     */
    static Thread startWaker() {
        // Every 20 ms, scans all live threads until it is interrupted.
        Thread waker = new Thread(() -> {
            while (true) {
                Thread.getAllStackTraces().forEach((thread, stack) -> {
                    boolean polling = false;
                    for (StackTraceElement frame : stack) {
                        // A thread counts as polling if pollTaskStatus appears in any of its stack
                        // frames.
                        polling |= frame.getMethodName().equals("pollTaskStatus");
                    }
                    // Interrupts only while the top frame is a Thread sleep method; polling is
                    // true only for a non-empty stack, so stack[0] is always present here.
                    if (polling && stack[0].getClassName().equals("java.lang.Thread") && stack[0].getMethodName().startsWith("sleep")) {
                        thread.interrupt();
                    }
                });
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // The test's interrupt ends the loop and the thread.
                    return;
                }
            }
        });
        waker.start();
        return waker;
    }

    /** The app's settings name fixed ports; another test run on this machine may hold one a while. */
    static MockWebServer start(Dispatcher dispatcher, int port) throws Exception {
        // Tries up to 601 times, 200 ms apart (about 120 s in all), then rethrows the
        // BindException; each try uses a new MockWebServer.
        for (int i = 0; ; i++) {
            MockWebServer server = new MockWebServer();
            server.setDispatcher(dispatcher);
            try {
                server.start(port);
                return server;
            } catch (java.net.BindException e) {
                if (i == 600) throw e;
                Thread.sleep(200);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 6000 rounds of 10 ms, about 60 s; unlike a silent timeout, the final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
