/*
 * Runs CommunityActivity under Robolectric against a MockWebServer listening on the port of the
 * app's server_url string, with a CommunityServerDispatcher that the tests fill with users and
 * posts and later read back. Before each test the process-wide UserSessionStore is cleared, so the
 * feed opens signed out unless a test signs in. openLatestFeed builds the activity, checks that
 * its first fragment is the Latest tab, waits for rows, and lays the list out at 1080x1920 so row
 * views exist. Clicks and scrolls then start network calls, which waitFor settles by pumping the
 * main looper, while lastCursor reads the recorded requests.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivovia.videolib.CommunityActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.login.UserSessionStore;
import communityserver.CommunityServerDispatcher;
import okhttp3.mockwebserver.MockWebServer;
import res.IdResources;
import res.StringRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Community feeds and post actions: CommunityActivity opened as Home opens it, its
 * Latest tab against the community server stand-in on the server_url port.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Listens on the app's own server port, so the activity's feed and post requests reach this
     * server; it is shut down after each test.
     */
    private MockWebServer server;
    /**
     * Each test adds users and posts here before opening the feed, then checks like, save and
     * delete counts on it.
     */
    private CommunityServerDispatcher community;
    /**
     * A singleton, so a token set by one test would otherwise still be there in the next.
     */
    private UserSessionStore session;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new temp directory for each test, so posts from an earlier test never show in this
        // feed.
        community = new CommunityServerDispatcher(Files.createTempDirectory("community").toFile());
        server = new MockWebServer();
        server.setDispatcher(community);
        // The app builds its request URLs from the same string, so taking its port sends the app's
        // calls to this server.
        server.start(android.net.Uri.parse(app.getString(StringRes.server_url)).getPort());
        session = UserSessionStore.getInstance(app);
        // Both token and id are cleared so the feed loads signed out; likeSaveAndDeleteFromTheRows
        // signs in afterwards.
        session.setAccessToken(null);
        session.setId(null);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        session.setAccessToken(null); // the store outlives the test (a process-wide singleton)
    }

    /** The first page holds 20 of 25 posts, newest first; scrolling to its end loads the rest. */
    @Test
    public void latestFeedPagesByCursor() {
        community.addUser("u2", "Other");
        for (int i = 0; i < 25; i++) community.addPost("p" + i, "u2", 1, 1920, 1080);

        // Returns once at least 20 rows are bound; the assert that follows also proves there are
        // no more than 20.
        RecyclerView list = openLatestFeed(20);
        assertEquals(20, list.getAdapter().getItemCount());

        // Bringing row 19 into view and laying out attaches the last row of the first page.
        list.scrollToPosition(19);
        layout(list);
        // A 10 px downward scroll reaches the list's scroll listeners with a nonzero dy after the
        // last row is already in view.
        list.scrollBy(0, 10);
        // This waitFor gives up silently after its rounds, so the assertEquals below is what
        // reports a page that never arrived.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(25, list.getAdapter().getItemCount());
        // The second page's request carries cursor "20", which matches the 20 rows of the first
        // page.
        assertEquals("20", lastCursor());
    }

    /** Like and save through the row buttons change the server's counts and the local state; delete removes an own post. */
    @Test
    public void likeSaveAndDeleteFromTheRows() {
        // The returned User carries the access token used to sign in as this user below.
        CommunityServerDispatcher.User me = community.addUser("me", "Me");
        community.addUser("u2", "Other");
        community.addPost("theirs", "u2", 1, 1080, 1080);
        community.addPost("mine", "me", 1, 1080, 1080);
        // Signed in before the feed opens, so the rows can tell an own post from another user's
        // post.
        session.setAccessToken(me.accessToken);
        session.setId("me");

        RecyclerView list = openLatestFeed(2);
        CommunityActivity activity = (CommunityActivity) list.getContext();
        // "mine" was added last, so with newest first it sits at position 0 and "theirs" at
        // position 1.
        View theirs = list.findViewHolderForAdapterPosition(1).itemView;

        theirs.findViewById(IdResources.postLikeButton).performClick();
        theirs.findViewById(IdResources.postSaveButton).performClick();
        // Both clicks send requests answered on OkHttp threads, so the test waits until the server
        // has counted each one once.
        waitFor(() -> community.getPost("theirs").count("like") == 1 && community.getPost("theirs").count("save") == 1);
        assertEquals(1, community.getPost("theirs").count("like"));
        assertEquals(1, community.getPost("theirs").count("save"));
        assertEquals("1", ((TextView) theirs.findViewById(IdResources.postLikeCount)).getText().toString());
        assertEquals("1", ((TextView) theirs.findViewById(IdResources.postSaveCount)).getText().toString());
        // Besides the server counts, the activity's VideoDownloader keeps its own liked and saved
        // state.
        assertTrue(activity.getVideoDownloader().isLiked("theirs"));
        assertEquals("theirs", activity.getVideoDownloader().getFavoritePosts().get(0).getId());

        View mine = list.findViewHolderForAdapterPosition(0).itemView;
        // The delete button is hidden on another user's post and shown only on the signed-in
        // user's own post.
        assertEquals(View.GONE, theirs.findViewById(IdResources.postDeleteButton).getVisibility());
        mine.findViewById(IdResources.postDeleteButton).performClick();
        // Idling lets the confirmation dialog show before the test fetches it and presses its
        // positive button.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNull(community.getPost("mine"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Opens the feed the way Home does and waits until at least rows items are bound.
     */
    private RecyclerView openLatestFeed(int rows) {
        Application app = RuntimeEnvironment.getApplication();
        CommunityActivity activity = Robolectric.buildActivity(CommunityActivity.class,
                new Intent(app, CommunityActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The Latest tab is expected to be the first fragment; the assert message prints the class
        // actually found.
        Fragment tab = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(tab.getClass().getName(), tab instanceof LatestPostsFragment);
        RecyclerView list = tab.requireView().findViewById(IdResources.recycler_view);
        // The adapter may only be set once the first response is in, so a null adapter is waited
        // out too.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
        // Without this explicit measure and layout no row views are bound, and
        // findViewHolderForAdapterPosition would find nothing.
        layout(list);
        return list;
    }

    /**
     * Takes every recorded request in arrival order and keeps the cursor of the last /api/posts
     * call, or null if none had one.
     */
    private String lastCursor() {
        String cursor = null;
        try {
            for (int i = server.getRequestCount(); i > 0; i--) {
                okhttp3.mockwebserver.RecordedRequest request = server.takeRequest();
                if (request.getPath().startsWith("/api/posts")) cursor = request.getRequestUrl().queryParameter("cursor");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return cursor;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Network answers come on OkHttp's threads and are handed to the main looper. */
    private static void waitFor(BooleanSupplier condition) {
        // Up to 400 rounds of 10 ms, about 4 s, idling the main looper each round so callbacks
        // posted from OkHttp threads run.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle applies anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
