/*
 * Drives the shop activity under Robolectric against a MockWebServer that listens on the host and
 * port of the app's configured resource base URL and serves zips built in a temporary folder.
 * setUp publishes an index of packs 1 and 2 in the category "Fun" and zips each pack with a single
 * file, a.png. The tests open the shop, wait for its lists to bind, click download buttons and
 * poll for unpacked files and credit counts. Notification counts and premium status are static, so
 * setUp and tearDown reset them. Downloads and index fetches finish off the main thread, so the
 * helpers alternate idling the main looper with short sleeps.
 */
package onlineshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.purchase.PurchaseGateTest.customerInfo;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivovia.videocollage.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.base.ClassRegistry;
import app.base.Prefs;
import app.media2.FileUtils;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;
import premium.PremiumManager;
import shop.resource.NotificationCountStore;
import shopserver.ResourceServerDispatcher;

/**
 * Online shop against the resource store stand-in (stubs/shopserver). The store checks each
 * request's signature with the secret the native layer hands the app (ImageBlur.getS3ApiSecret);
 * the JNI stand-in and the store both read it from the environment variable SHOP_S3_API_SECRET,
 * which the test run must set (surefire environmentVariables).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Holds the source files and the served shop/ tree; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws IOException {
        // Fails fast with a clear message instead of a signature failure later on.
        assertNotNull("SHOP_S3_API_SECRET must be set for the test run", System.getenv("SHOP_S3_API_SECRET"));
        // The store is a singleton, so a count left by an earlier test would skew the badge
        // assertions.
        NotificationCountStore.getInstance().getCount().clearCount();
        // The server index starts with packs 1 and 2.
        publishIndex(1, 2);
        // Builds shop/stickers/pack1.zip and pack2.zip, each from a source folder holding one
        // file, a.png.
        for (String pack : new String[]{"pack1", "pack2"}) {
            write(new File(tmp.getRoot(), "src/" + pack + "/a.png"), "png");
            ResourceServerDispatcher.zip(new File(tmp.getRoot(), "src/" + pack),
                    new File(tmp.getRoot(), "shop/stickers/" + pack + ".zip"), pack + "/");
        }
        server = new MockWebServer();
        server.setDispatcher(new ResourceServerDispatcher(tmp.getRoot()));
        // The app requests this exact base URL, so the server must bind to that host and port;
        // start throws if the port is already taken.
        HttpUrl url = HttpUrl.get(ctx.getString(R.string.shop_resource_base_url));
        server.start(InetAddress.getByName(url.host()), url.port());
    }

    @After
    public void tearDown() throws Exception {
        // Clears the count again so a count set by this test does not leak into the next one.
        NotificationCountStore.getInstance().getCount().clearCount();
        PremiumManager.update(customerInfo(false)); // static across the JVM's tests
        // Releases the port for the next test's server.
        server.shutdown();
    }

    /**
     * Home's shop entry: the server's sticker groups; unpaid with no credits gets the sheet; premium
     * (set here) downloads and unpacks without credits; unpaid with a credit downloads and spends it.
     */
    @Test
    public void shopListsStickersGatesAndDownloadsPack() throws Exception {
        AppCompatActivity shop = open(new Intent(ctx, ClassRegistry.shopActivityClass));
        RecyclerView groups = groupsOf(stickerList(shop), "Fun");
        // Two groups, matching the two packs published in setUp.
        assertEquals(2, groups.getAdapter().getItemCount());
        View download = item(groups, "Pack 1 (1)").findViewById(IdResources.downloadButton);
        // Where the unpacked sticker from pack 1 lands, checked before and after each click.
        File sticker = FileUtils.getExternalFile("OnlineShop/stickers/pack1", "a.png", false);

        // Not premium and no credits, so the click opens the purchase sheet instead of
        // downloading.
        download.performClick();
        // the sheet closes itself as soon as the store's offerings fail to load: look before that runs
        shop.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(shop.getSupportFragmentManager().findFragmentByTag("purchaseSheet"));
        assertFalse(sticker.exists());

        // Premium status is set here so the same button now downloads without spending a credit.
        PremiumManager.update(customerInfo(true));
        download.performClick();
        File zip = FileUtils.getExternalFile("OnlineShop/stickers/pack1", "pack1.zip", false);
        waitUntil(() -> sticker.exists() && !zip.exists()); // unpacked, the zip deleted: success is posted
        idle();
        assertEquals(0, Prefs.peekInstance().getInt("NUM_ONLINE_CREDITS", 0)); // none spent, none owed

        PremiumManager.update(customerInfo(false));
        // One credit, so the download in the non-premium case goes ahead and spends it.
        Prefs.peekInstance().setInt("NUM_ONLINE_CREDITS", 1);
        item(groups, "Pack 2 (1)").findViewById(IdResources.downloadButton).performClick();
        File sticker2 = FileUtils.getExternalFile("OnlineShop/stickers/pack2", "a.png", false);
        // The -1 default means a missing key never satisfies the wait; only an unpacked pack 2
        // with the credit count down to 0 ends it.
        waitUntil(() -> sticker2.exists() && Prefs.peekInstance().getInt("NUM_ONLINE_CREDITS", -1) == 0);
    }

    /** The sticker picker's call (select mode): a downloaded pack's file is returned to the caller. */
    @Test
    public void selectModeReturnsChosenSticker() throws IOException {
        // Writes the sticker in advance, so pack 1 is already on disk without a download.
        File sticker = FileUtils.getExternalFile("OnlineShop/stickers/pack1", "a.png", false);
        write(sticker, "png");
        // The types extra limits the shop to stickers, and select_mode makes choosing a file
        // return it to the caller.
        Intent intent = new Intent(ctx, ClassRegistry.shopActivityClass)
                .putExtra("types", new String[]{"stickers"}).putExtra("select_mode", true);
        AppCompatActivity shop = open(intent);
        item(groupsOf(stickerList(shop), "Fun"), "Pack 1 (1)").findViewById(IdResources.downloadButton).performClick();
        idle();

        // The pack's file list shown in the fragment container after the click.
        RecyclerView files = shop.getSupportFragmentManager()
                .findFragmentById(IdResources.fragmentContainer).requireView().findViewById(IdResources.recyclerView);
        waitUntil(() -> files.getChildCount() == 1);
        // In select mode, this row button sets the result and finishes the activity, as the
        // assertions below check.
        files.getChildAt(0).findViewById(IdResources.deleteButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertEquals(Uri.fromFile(sticker), shadowOf(shop).getResultIntent().getData());
        assertTrue(shop.isFinishing());
    }

    /** Home runs the counting worker: a group new on the server shows as the stickers tab's badge. */
    @Test
    public void workerCountsNewStickersForTheBadges() throws IOException {
        // Local index: packs 1 and 2. The server publishes 1, 2 and 3, so exactly one group is
        // new.
        write(FileUtils.getExternalFile("OnlineShop/stickers/index", "index.json", false), index(1, 2));
        publishIndex(1, 2, 3);

        // Creates, starts and resumes home, which runs the counting worker; the count is asserted
        // right after with no wait.
        Robolectric.buildActivity(ClassRegistry.homeActivityClass).setup();

        // 3 groups on the server minus 2 known locally gives 1.
        assertEquals(1, NotificationCountStore.getInstance().getCount().getTotalCount());
        AppCompatActivity shop = open(new Intent(ctx, ClassRegistry.shopActivityClass));
        TabLayout tabs = shop.findViewById(IdResources.tabLayout);
        // Tab 0 is the stickers tab, whose custom view carries the badge.
        TextView badge = tabs.getTabAt(0).getCustomView().findViewById(IdResources.tabBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    /** The stickers' index changed on the server since the shop fetched it 7 hours ago: a pack downloaded now does not stop the next visit from fetching it. */
    @Test
    public void packDownloadDoesNotHoldBackTheChangedIndex() throws Exception {
        // Premium status, so the download needs no credits.
        PremiumManager.update(customerInfo(true));
        AppCompatActivity shop = open(new Intent(ctx, ClassRegistry.shopActivityClass));
        RecyclerView groups = groupsOf(stickerList(shop), "Fun");
        // Moves every stored LAST_DOWNLOAD_TIME value back 7 hours; the cast assumes these values
        // are stored as longs.
        Map<String, ?> stored = PreferenceManager.getDefaultSharedPreferences(ctx).getAll();
        for (String key : stored.keySet()) {
            if (key.startsWith("LAST_DOWNLOAD_TIME")) { // the index was fetched 7 hours ago
                Prefs.peekInstance().setLong(key, (Long) stored.get(key) - Duration.ofHours(7).toMillis());
            }
        }
        publishIndex(1, 2, 3);
        // Dates the new index zip 3 hours ago, which is after the shifted fetch time and before
        // now, so the index has changed since the shop fetched it.
        new File(tmp.getRoot(), "shop/stickers/index.zip").setLastModified(System.currentTimeMillis() - Duration.ofHours(3).toMillis());
        item(groups, "Pack 1 (1)").findViewById(IdResources.downloadButton).performClick();
        File sticker = FileUtils.getExternalFile("OnlineShop/stickers/pack1", "a.png", false);
        File zip = FileUtils.getExternalFile("OnlineShop/stickers/pack1", "pack1.zip", false);
        waitUntil(() -> sticker.exists() && !zip.exists());

        // A fresh shop must list 3 groups, so the pack download in between must not count as a
        // fresh index fetch.
        RecyclerView again = groupsOf(stickerList(open(new Intent(ctx, ClassRegistry.shopActivityClass))), "Fun");
        waitUntil(() -> again.getAdapter().getItemCount() == 3);
    }

    // ---------------------------------------------------------------------------------------------

    private static String index(int... ids) {
        // For example, index(1, 2) gives two items, "Pack 1" with path pack1 and "Pack 2" with
        // path pack2, each with count 1 in category Fun, joined by a comma; the category list
        // always holds only Fun.
        StringBuilder items = new StringBuilder();
        for (int id : ids) {
            items.append(items.length() > 0 ? "," : "").append("{\"name\":\"Pack ").append(id).append("\",\"id\":").append(id)
                    .append(",\"path\":\"pack").append(id).append("\",\"count\":1,\"thumb\":\"t.png\",\"visible\":true,")
                    .append("\"version\":1,\"category\":\"Fun\"}");
        }
        return "{\"items\":[" + items + "],\"categories\":[{\"name\":\"Fun\",\"order\":1}]}";
    }

    /**
     * Rewrites src/index/index.json and deletes the old zip before zipping, so the served
     * index.zip holds only the new list.
     */
    private void publishIndex(int... ids) throws IOException {
        File dir = new File(tmp.getRoot(), "src/index");
        write(new File(dir, "index.json"), index(ids));
        File zip = new File(tmp.getRoot(), "shop/stickers/index.zip");
        zip.delete();
        ResourceServerDispatcher.zip(dir, zip, "index/");
    }

    /**
     * Creates missing parent folders and overwrites any existing file.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (Writer w = new FileWriter(file)) {
            w.write(text);
        }
    }

    /**
     * ClassRegistry holds the class untyped, hence the cast; setup runs create, start and resume
     * and returns the activity.
     */
    private static AppCompatActivity open(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<AppCompatActivity> type = (Class<AppCompatActivity>) ClassRegistry.shopActivityClass;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs the tasks that come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The shop's downloads and index fetch run on a background thread: idle until done (10 s at most). */
    private static void waitUntil(BooleanSupplier done) {
        // At most 500 rounds of idle plus a 20 ms sleep, roughly 10 s; the final assertTrue fails
        // the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** The stickers tab's category list, once the index has come from the server. */
    private static RecyclerView stickerList(AppCompatActivity shop) {
        // The lambda cannot assign a local, so the found list is kept in a one-element array.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            // Searches inside the view pager and stops waiting only once the list has bound at
            // least one row.
            list[0] = (RecyclerView) findWithId(shop.findViewById(IdResources.viewPager), IdResources.recyclerView);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /**
     * Depth-first search that returns the view itself on a match, otherwise the first matching
     * descendant, or null if none matches.
     */
    private static View findWithId(View view, int id) {
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findWithId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Finds the category row by name, then the groups list nested in that row.
     */
    private static RecyclerView groupsOf(RecyclerView categories, String name) {
        return item(categories, name).findViewById(IdResources.resourceList);
    }

    /** The shown row of list whose name or title is text. */
    private static View item(RecyclerView list, String text) {
        // Checks both label ids in every shown row; if several rows match, the last one wins, and
        // rows scrolled off screen are never seen.
        View[] row = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                for (int id : new int[]{IdResources.categoryName, IdResources.title}) {
                    TextView label = child.findViewById(id);
                    if (label != null && text.contentEquals(label.getText())) row[0] = child;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }
}
