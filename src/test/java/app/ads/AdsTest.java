package app.ads;

import static org.junit.Assert.*;
import static app.purchase.PurchaseGateTest.customerInfo;
import static app.purchase.PurchaseGateTest.editorView;
import static app.purchase.PurchaseGateTest.openEditor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.brivovia.videocollage.CollageVideoActivity;
import com.brivovia.videocollage.HomeActivity;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Locale;

import app.base.Prefs;
import app.base.R;
import collage.base.BaseEditorGLSurfaceView;
import premium.PremiumManager;

/**
 * The ad stand-in answers no fill: the Home banner asks and is emptied, the editor's exit
 * dialog has no native ad, the rewarded ad never removes the watermark, the interstitial is never
 * shown; a premium user is asked for none.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(locale);
        InterstitialAdManager.Companion.destroyInstance();
        PremiumManager.update(customerInfo(false));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeBannerAsksForAnAdAndIsEmptiedOnNoFill() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).create();
        ViewGroup banner = c.get().findViewById(R.id.home_banner);
        AdView adView = (AdView) banner.getChildAt(0);
        c.start().postCreate(null).resume().visible();
        idle();
        // The first layout pass set the banner's unit and loaded it; no fill cleared the container.
        assertEquals(c.get().getString(AdStrings.BANNER), adView.getAdUnitId());
        assertEquals(0, banner.getChildCount());
    }

    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }

    @Test
    public void premiumHomeHasNoBanner() throws Exception {
        PremiumManager.update(customerInfo(true));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        ViewGroup banner = home.findViewById(R.id.home_banner);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void editorBackWithoutNativeAdAsksInAPlainDialog() {
        CollageVideoActivity editor = openEditor();
        editor.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Not the exit dialog with the native ad template: its ad was asked for and not filled.
        assertNull(dialog.findViewById(DialogViewIds.templateView));
        assertTrue(logged("ExitDialog", "onAdFailedToLoad"));
    }

    @Test
    public void rewardedAdNeverFillsSoTheWatermarkStays() {
        // Where the reward offer applies: outside the target countries, with the remote switch on.
        Locale.setDefault(Locale.KOREA);
        Prefs.peekInstance().setBoolean("EnableRemoveWatermark", true);
        CollageVideoActivity editor = openEditor();
        BaseEditorGLSurfaceView view = editorView(editor.getWindow().getDecorView());
        // What the GL thread runs when the surface is made: the view gets its watermark.
        view.onSurfaceCreated(null, null);
        Object watermark = view.getWaterMarkOverlay();
        assertNotNull(watermark);
        editor.onSegmentUpdated(view.getWaterMarkOverlay());
        editor.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("purchaseSheet"));
        long end = System.currentTimeMillis() + 10_000;
        while (editor.getSupportFragmentManager().findFragmentByTag("purchaseSheet") != null && System.currentTimeMillis() < end) {
            idle();
        }
        idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("purchaseSheet"));
        // No reward offer (the ad is not ready) and the watermark stays.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertSame(watermark, view.getWaterMarkOverlay());
    }

    @Test
    public void interstitialNeverShowsAndPremiumGetsNone() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(InterstitialAdManager.Companion.getInstance(home));
        // Its first load runs 2 s after creation and gets no fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(InterstitialAdManager.Companion.showInterstitialAd(home));
        InterstitialAdManager.Companion.destroyInstance();
        PremiumManager.update(customerInfo(true));
        assertNull(InterstitialAdManager.Companion.getInstance(home));
    }
}
