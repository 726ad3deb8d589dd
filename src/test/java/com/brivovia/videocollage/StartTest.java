/*
 * Runs the app from its launch intent with three MockWebServers on fixed local ports, started
 * before each test and shut down after it. launch() and tap() both end in follow(), which starts
 * each activity the current one asked for, up to ten in a row. report() then prints the screen's
 * texts and tappable id names and draws it to a PNG under target/screens. current is the last
 * activity started. tap finds a view by id name in a showing dialog or in that activity, swiping a
 * visible ViewPager2 forward while the view is not shown.
 */
package com.brivovia.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import aiserver.AiServerDispatcher;
import app.base.ClassRegistry;
import communityserver.CommunityServerDispatcher;
import okhttp3.mockwebserver.MockWebServer;
import shopserver.ResourceServerDispatcher;

/**
 * The app's start and the README's start command: the app starts from its launcher intent with the
 * local stand-ins of its servers running; each screen it ends on is reported (class, visible texts, ids a
 * user can tap) and drawn to target/screens/. `-Dtaps=a,b,c` taps those view ids in order.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Kept so that stopServers can shut each one down.
     */
    private final List<MockWebServer> servers = new ArrayList<>();
    private Activity current;
    /**
     * Numbers the PNG files, counting up with each report in a test.
     */
    private int shot;

    @Before
    public void startServers() throws Exception {
        // A new temporary directory per test gives the community and shop servers their own file
        // stores.
        File root = Files.createTempDirectory("servers").toFile();
        // Fixed ports 8080, 18765 and 8091. If a port is already in use, start throws and the test
        // fails.
        serve(new CommunityServerDispatcher(new File(root, "community")), 8080);
        serve(new ResourceServerDispatcher(new File(root, "shop")), 18765);
        serve(new AiServerDispatcher(), 8091);
    }

    private void serve(okhttp3.mockwebserver.Dispatcher dispatcher, int port) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(dispatcher);
        server.start(port);
        servers.add(server);
    }

    @After
    public void stopServers() throws Exception {
        for (MockWebServer server : servers) server.shutdown();
    }

    /** A first start shows onboarding; once it is finished, the launcher opens Home. */
    @Test
    public void launcherShowsOnboardingFirstThenHome() {
        // On a first start no onboarding flag is stored, so the launcher route ends on onboarding.
        launch();
        assertEquals("com.brivovia.videolib.OnboardingActivity", current.getClass().getName());
        // close_button ends onboarding, and follow() lands on Home.
        tap("close_button");
        assertEquals(HomeActivity.class, current.getClass());

        // In the same app the flag is now set, so a second launch reaches Home directly.
        launch();
        assertEquals(HomeActivity.class, current.getClass());
    }

    /** Every screen and service the app puts in the registry is one the manifest declares. */
    @Test
    public void registryNamesDeclaredComponents() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        int named = 0;
        // getFields returns public fields only. Static Class-typed fields are checked and null
        // ones are skipped. getServiceInfo or getActivityInfo throws NameNotFoundException for an
        // undeclared component, which fails the test.
        for (Field field : ClassRegistry.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != Class.class) continue;
            Class<?> cls = (Class<?>) field.get(null);
            if (cls == null) continue;
            ComponentName component = new ComponentName(RuntimeEnvironment.getApplication(), cls);
            if (Service.class.isAssignableFrom(cls)) pm.getServiceInfo(component, 0);
            else pm.getActivityInfo(component, 0);
            named++;
        }
        assertTrue("the app names its screens and services", named >= 20);
    }

    /** The start command: `mvn test -Dtest=StartTest#walk -Dtaps=close,home_settings`. */
    @Test
    public void walk() {
        launch();
        // With no property the string is empty; split gives one empty entry, which isBlank skips.
        String taps = System.getProperty("taps", "");
        for (String id : taps.split(",")) {
            if (!id.isBlank()) tap(id.trim());
        }
        assertNotNull(current);
    }

    private void launch() {
        // The package manager's launch intent names the activity the manifest marks as the app's
        // launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(intent);
        follow();
    }

    private void start(Intent intent) {
        try {
            // The intent must name a component, because its class is loaded directly from that
            // name.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows the activities the app starts, as the system would, then reports the screen. */
    private void follow() {
        // The ten-hop cap stops screens that keep starting each other. The loop also ends when
        // nothing more was started, or when an intent names no component, which start could not
        // load.
        for (int hops = 0; hops < 10; hops++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            start(next);
        }
        report();
    }

    /** Taps the view with that id name; a pager is swiped on until the view shows up. */
    private void tap(String idName) {
        // getIdentifier returns 0 for an unknown name, which fails here.
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        assertTrue("no view id " + idName, id != 0);
        View view = find(id);
        // Up to ten swipes, one page forward each, on the first shown ViewPager2, until the view
        // is shown. The loop stops at once when there is no pager.
        for (int swipes = 0; view == null && swipes < 10; swipes++) {
            ViewPager2 pager = findPager(current.getWindow().getDecorView());
            if (pager == null) break;
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            view = find(id);
        }
        assertNotNull("no view " + idName + " on " + current.getClass().getName(), view);
        System.out.println("tap " + idName);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private View find(int id) {
        // A showing dialog that holds the id wins over the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) return dialog.findViewById(id);
        View view = current.findViewById(id);
        // Only shown views count; a view under a hidden ancestor gives null.
        return view != null && view.isShown() ? view : null;
    }

    private static ViewPager2 findPager(View view) {
        if (view instanceof ViewPager2 && view.isShown()) return (ViewPager2) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager2 pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) return pager;
            }
        }
        return null;
    }

    private void report() {
        View root = current.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When a dialog is showing, its window is reported instead of the activity's.
        if (dialog != null && dialog.isShowing()) root = dialog.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        collect(root, texts, ids);
        System.out.println("screen: " + current.getClass().getName());
        System.out.println("  texts: " + texts);
        System.out.println("  tap ids: " + ids);
        // A root that has not been laid out has zero size, and createBitmap throws for a zero
        // width or height, so such a screen gets no picture.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // Names such as 01-HomeActivity.png.
            File png = new File(dir, String.format("%02d-%s.png", ++shot, current.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            System.out.println("  picture: " + png.getPath());
        }
    }

    private static void collect(View view, List<String> texts, List<String> ids) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // A view counts as tappable when it is clickable or has click listeners. Its resource
        // entry name is the same name tap() takes.
        if (view.getId() != View.NO_ID && (view.isClickable() || view.hasOnClickListeners())) {
            try {
                ids.add(view.getResources().getResourceEntryName(view.getId()));
            } catch (android.content.res.Resources.NotFoundException ignored) {
                // a view id made in code has no name to tap by
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts, ids);
        }
    }
}
