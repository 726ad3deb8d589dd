package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brivovia.videolib.CommunityActivity;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import communityserver.CommunityServerDispatcher;
import okhttp3.mockwebserver.MockWebServer;
import res.StringRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign in and out: the One Tap stand-in's token is traded at the community server
 * stand-in's login endpoint and the session kept in UserSessionStore.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Application application;
    private MockWebServer server;
    private CommunityServerDispatcher community;
    private UserSessionStore session;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        community = new CommunityServerDispatcher(Files.createTempDirectory("community").toFile());
        server = new MockWebServer();
        server.setDispatcher(community);
        server.start(Uri.parse(application.getString(StringRes.server_url)).getPort());
        session = UserSessionStore.getInstance(application);
        session.setAccessToken(null);
        session.setRefreshToken(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        session.setAccessToken(null); // the store outlives the test (a process-wide singleton)
        session.setTokenExpiryListener(null);
    }

    /**
     * One Tap sign-in (its stand-in here) on the community host's LoginManager stores the
     * server's session and tells the listener; logout clears the tokens and tells it too.
     */
    @Test
    public void signInStoresSessionAndLogoutClearsIt() {
        CommunityActivity activity = Robolectric.buildActivity(CommunityActivity.class,
                new Intent(application, CommunityActivity.class)).setup().get();
        LoginManager login = activity.getLoginManager();
        List<Boolean> told = new ArrayList<>();
        login.setLoginListener(told::add);

        login.startOneTapSignIn();
        waitFor(() -> !told.isEmpty());
        CommunityServerDispatcher.User user = community.getUser("local.user@localhost");
        assertEquals(List.of(true), told);
        assertTrue(login.isLoggedIn());
        assertEquals(user.accessToken, session.getAccessToken());
        assertEquals(user.refreshToken, session.getRefreshToken());
        assertEquals("local.user@localhost", login.buildProfile().getId());
        assertEquals("local.user", login.buildProfile().getName());

        login.logout();
        assertEquals(List.of(true, false), told);
        assertFalse(login.isLoggedIn());
        assertNull(session.getRefreshToken());
    }

    /** A 401 to a signed-in call ends the session (there is no refresh): the tokens go and the expiry listener hears it. */
    @Test
    public void unauthorizedAnswerEndsTheSession() {
        session.setAccessToken("expired-token");
        CommunityActivity activity = Robolectric.buildActivity(CommunityActivity.class,
                new Intent(application, CommunityActivity.class)).setup().get();
        List<String> expired = new ArrayList<>();
        session.setTokenExpiryListener(() -> expired.add("expired"));

        activity.getLoginManager().updateProfile(activity.getLoginManager().buildProfile());
        waitFor(() -> !expired.isEmpty());
        assertEquals(1, expired.size());
        assertNull(session.getAccessToken());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login answer comes on OkHttp's thread and is handed to the main looper. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }
}
