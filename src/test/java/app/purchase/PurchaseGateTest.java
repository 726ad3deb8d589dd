package app.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivovia.videocollage.CollageVideoActivity;
import com.brivovia.videocollage.HomeActivity;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.VerificationResult;
import com.revenuecat.purchases.common.CustomerInfoFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.base.ClassRegistry;
import app.base.Prefs;
import app.base.R;
import app.purchase.ui.PurchaseBottomSheet;
import app.editor.IdRes;
import app.res_ids.StringIds2;
import app.ui2.ViewIds2;
import app.welvodex.CreditManager;
import collage.base.BaseEditorGLSurfaceView;
import com.aldalio.module.base.network.model.Promotion;
import com.aldalio.module.base.repository.PromotionRepository;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import model.CollageImageModel;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import payment.PaymentOptionsDialog;
import premium.PremiumManager;

/**
 * The purchase sheet from the video editor's watermark (RevenueCat without a store: offerings
 * fail, the sheet closes, nothing is bought; restore finds nothing), the once-per-tag / premium
 * gate, the promotions from GET /promotions on Home, and the credit purchase over Play Billing.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseGateTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // The port of the app's api_base_url setting.
        server.start(android.net.Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        PremiumManager.update(customerInfo(false));
    }

    /** Customer info as RevenueCat would hand it in, with or without the active "premium" entitlement. */
    public static CustomerInfo customerInfo(boolean premium) throws Exception {
        String ent = premium ? "{\"premium\":{\"expires_date\":\"2099-01-01T00:00:00Z\",\"product_identifier\":\"weekly\","
                + "\"purchase_date\":\"2020-01-01T00:00:00Z\"}}" : "{}";
        String json = "{\"request_date\":\"2026-01-01T00:00:00Z\",\"request_date_ms\":1767225600000,\"subscriber\":{"
                + "\"original_app_user_id\":\"test\",\"first_seen\":\"2020-01-01T00:00:00Z\",\"entitlements\":" + ent + ","
                + "\"subscriptions\":" + (premium ? "{\"weekly\":{\"expires_date\":\"2099-01-01T00:00:00Z\",\"purchase_date\":\"2020-01-01T00:00:00Z\","
                + "\"original_purchase_date\":\"2020-01-01T00:00:00Z\",\"period_type\":\"normal\",\"store\":\"play_store\","
                + "\"is_sandbox\":true,\"ownership_type\":\"PURCHASED\"}}" : "{}") + ",\"non_subscriptions\":{},\"other_purchases\":{}}}";
        return CustomerInfoFactory.INSTANCE.buildCustomerInfo(new JSONObject(json), new Date(), VerificationResult.NOT_REQUESTED);
    }

    /** Runs the main looper until the condition holds or 10 s pass (store and server answers arrive on other threads). */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The video collage editor as Home opens it (2 parts, template 0), with media access granted. */
    public static CollageVideoActivity openEditor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageVideoActivity.class);
        intent.putExtra("INTENT_COLLAGE_TYPE", 1);
        intent.putExtra("INTENT_NUM_OF_PARTS", 2);
        intent.putExtra("INTENT_TEMPLATE_INDEX", 0);
        CollageVideoActivity a = Robolectric.buildActivity(CollageVideoActivity.class, intent)
                .create().start().postCreate(null).resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    public static BaseEditorGLSurfaceView editorView(View v) {
        if (v instanceof BaseEditorGLSurfaceView) return (BaseEditorGLSurfaceView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                BaseEditorGLSurfaceView f = editorView(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void watermarkTapOpensSheetWhichEndsUnpaidAndKeepsWatermark() {
        CollageVideoActivity editor = openEditor();
        BaseEditorGLSurfaceView view = editorView(editor.getWindow().getDecorView());
        // What the GL thread runs when the surface is made: the view gets its watermark.
        view.onSurfaceCreated(null, null);
        Object watermark = view.getWaterMarkOverlay();
        assertNotNull(watermark);
        // The editor view reports the touched watermark overlay to its listener.
        editor.onSegmentUpdated(view.getWaterMarkOverlay());
        editor.getSupportFragmentManager().executePendingTransactions();
        Fragment sheet = editor.getSupportFragmentManager().findFragmentByTag("purchaseSheet");
        assertTrue(sheet instanceof PurchaseBottomSheet);
        // No store: the offerings fail and the sheet closes itself.
        await(() -> editor.getSupportFragmentManager().findFragmentByTag("purchaseSheet") == null);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("purchaseSheet"));
        assertFalse(PremiumManager.isPremium());
        assertSame(watermark, view.getWaterMarkOverlay());
    }

    @Test
    public void saveGateOffersSheetBeforeExportAndPremiumSavesWithoutIt() throws Exception {
        // The save offer is made once per run of the app (a map of shown tags in the process): a new
        // run has not made it yet, whatever tests ran before in this JVM.
        Map<String, Boolean> shown = ReflectionHelpers.getStaticField(PurchaseBottomSheet.class, "shownTags");
        shown.remove(CollageVideoActivity.class.getSimpleName());
        CollageVideoActivity editor = editorWithClip();
        FragmentManager fm = editor.getSupportFragmentManager();

        // Premium (set here, as a purchase would): save goes straight to the export, and the offer
        // is not used up.
        PremiumManager.update(customerInfo(true));
        tap(editor, ViewIds2.saveButton);
        assertNull(fm.findFragmentByTag("purchaseSheet"));
        assertEquals(ClassRegistry.videoGeneratorClass.getName(), export(editor).getComponent().getClassName());

        // Unpaid, the same save: the sheet first (look at once: it closes itself when the offerings
        // fail), the export only once it has closed.
        PremiumManager.update(customerInfo(false));
        tap(editor, ViewIds2.saveButton);
        assertTrue(fm.findFragmentByTag("purchaseSheet") instanceof PurchaseBottomSheet);
        assertNull(fm.findFragmentByTag("videoResoDialog"));
        await(() -> fm.findFragmentByTag("purchaseSheet") == null);
        assertNull(fm.findFragmentByTag("purchaseSheet"));
        assertFalse(PremiumManager.isPremium());
        assertEquals(ClassRegistry.videoGeneratorClass.getName(), export(editor).getComponent().getClassName());
    }

    private static void tap(CollageVideoActivity editor, int id) {
        assertTrue(editor.findViewById(id).performClick());
        editor.getSupportFragmentManager().executePendingTransactions();
    }

    /** The video editor (2 cells) made visible, its surface made, and a 4 s clip put in a cell as the media picker returns it. */
    private static CollageVideoActivity editorWithClip() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64]);
        }
        String path = clip.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageVideoActivity.class);
        intent.putExtra("INTENT_COLLAGE_TYPE", 1);
        intent.putExtra("INTENT_NUM_OF_PARTS", 2);
        intent.putExtra("INTENT_TEMPLATE_INDEX", 0);
        CollageVideoActivity editor = Robolectric.buildActivity(CollageVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // What GLSurfaceView's renderer gets once the surface exists and has its size.
        BaseEditorGLSurfaceView view = editorView(editor.getWindow().getDecorView());
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 720, 720);
        CountDownLatch gl = new CountDownLatch(1);
        view.queueEvent(gl::countDown);
        assertTrue(gl.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        tap(editor, IdRes.btn_add_media);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        CollageImageModel picked = new CollageImageModel();
        picked.uri = Uri.fromFile(clip);
        picked.mediaType = 1;
        ArrayList<CollageImageModel> models = new ArrayList<>();
        models.add(picked);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("INTENT_IMAGE_MODELS", models));
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** The export dialog's Export, then the capture the surface hands over; returns the intent started for the export screen. */
    private static Intent export(CollageVideoActivity editor) {
        FragmentManager fm = editor.getSupportFragmentManager();
        await(() -> fm.findFragmentByTag("videoResoDialog") != null);
        assertNull(shadowOf(editor).getNextStartedActivity());
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("videoResoDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.onPreviewFrame(Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888));
        // The draft is written on a thread of its own, which then posts the hand-over.
        Intent[] next = {null};
        await(() -> (next[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertNotNull("export screen started", next[0]);
        return next[0];
    }

    @Test
    public void restoreInSheetWithNothingBoughtGrantsNothing() {
        CollageVideoActivity editor = openEditor();
        BaseEditorGLSurfaceView view = editorView(editor.getWindow().getDecorView());
        view.onSurfaceCreated(null, null);
        editor.onSegmentUpdated(view.getWaterMarkOverlay());
        editor.getSupportFragmentManager().executePendingTransactions();
        PurchaseBottomSheet sheet = (PurchaseBottomSheet) editor.getSupportFragmentManager().findFragmentByTag("purchaseSheet");
        sheet.requireView().findViewById(app.base.ViewIds.restoreButton).performClick();
        await(() -> editor.getSupportFragmentManager().findFragmentByTag("purchaseSheet") == null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PremiumManager.isPremium());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void gateOffersTheSheetOncePerTagAndNeverToPremium() throws Exception {
        assertTrue(PurchaseBottomSheet.Factory.isEligibleForShow("GateA"));
        assertFalse(PurchaseBottomSheet.Factory.isEligibleForShow("GateA"));
        PremiumManager.update(customerInfo(true));
        assertTrue(PremiumManager.isPremium());
        assertFalse(PurchaseBottomSheet.Factory.isEligibleForShow("GateB"));
        PremiumManager.update(customerInfo(false));
        // Not recorded while premium, so it is still offered once after.
        assertTrue(PurchaseBottomSheet.Factory.isEligibleForShow("GateB"));
    }

    @Test
    public void homeShowsServerPromotionBadgeAndItsDialogOnce() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("[{\"id\":1,\"name\":\"Spring\",\"end_date\":\"2099-12-31\"}]"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View badge = home.findViewById(R.id.promotion_badge);
        await(() -> badge.getVisibility() == View.VISIBLE
                && home.getSupportFragmentManager().findFragmentByTag("PromotionDialogFragment") != null);
        RecordedRequest req = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("GET /promotions HTTP/1.1", req.getRequestLine());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("PromotionDialogFragment"));

        // Home again within the hour: the cached promotion shows the badge, without a request and
        // without the dialog.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View badge2 = again.findViewById(R.id.promotion_badge);
        await(() -> badge2.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge2.getVisibility());
        assertNull(again.getSupportFragmentManager().findFragmentByTag("PromotionDialogFragment"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void repositorySkipsExpiredPromotionsAndRefetchesAfterAnHour() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("[{\"id\":2,\"name\":\"Old\",\"end_date\":\"2020-01-31\"},{\"id\":3,\"name\":\"New\",\"end_date\":\"2099-01-31\"}]"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("[{\"id\":2,\"name\":\"Old\",\"end_date\":\"2020-01-31\"}]"));
        PromotionRepository repo = PromotionRepository.Companion.getOrCreate(RuntimeEnvironment.getApplication());
        assertEquals(3, firstValid(repo).getId());
        // Within the hour: served from the cache.
        assertEquals(3, firstValid(repo).getId());
        assertEquals(1, server.getRequestCount());
        // An hour old: asked again; only an expired one left.
        Prefs.peekInstance().setLong("pref_last_fetch_time", System.currentTimeMillis() - 60 * 60 * 1000L);
        assertNull(firstValid(repo));
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void buyingACreditWithoutTheStoreFailsAndGrantsNone() {
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        boolean[] granted = {false};
        PaymentOptionsDialog options = new PaymentOptionsDialog(host, 1);
        options.setManager(() -> granted[0] = true);
        options.show2();
        ShadowDialog.getLatestDialog().findViewById(com.brivovia.videocollage.R.id.payment_buy_credits_button).performClick();
        String error = host.getString(StringIds2.purchaseError, "");
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(error));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(error));
        assertFalse(granted[0]);
        assertEquals(0, CreditManager.getInstance(host).getVidyfyCredits());
    }

    private static Promotion firstValid(PromotionRepository repo) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repo.findFirstValidPromotion(cont));
    }
}
