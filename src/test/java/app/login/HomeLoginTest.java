/*
 * Tests sign-in and log-off from the Home settings screen against a local MockWebServer answering
 * from CommunityServerDispatcher. The flow opens settings, signs in through the PREF_LOGIN
 * preference and checks the stored token and the title. It then signs out through the profile
 * dialog and checks that the token is cleared and the title reset.
 */
package app.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import com.brivovia.videocollage.HomeActivity;
import com.brivovia.videocollage.R;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import app.textedit.SettingsFragment;
import communityserver.CommunityServerDispatcher;
import okhttp3.mockwebserver.MockWebServer;
import res.IdResources;
import res.StringRes;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class HomeLoginTest {
    @Test
    public void signInFromSettingsThenLogOff() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        CommunityServerDispatcher community = new CommunityServerDispatcher(Files.createTempDirectory("community").toFile());
        MockWebServer server = new MockWebServer();
        server.setDispatcher(community);
        // The port comes from server_url, so the app's requests reach this server.
        server.start(Uri.parse(application.getString(StringRes.server_url)).getPort());
        UserSessionStore session = UserSessionStore.getInstance(application);
        session.clearTokens(); // the store is one per JVM: start signed out
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.home_settings).performClick();
            idle();
            // After the click and idle, the settings fragment sits in home_fragment_container.
            SettingsFragment settings = (SettingsFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
            Preference login = settings.findPreference("PREF_LOGIN");
            // Calls the preference's listener directly, with no preference view involved.
            click(login);
            waitFor(() -> session.getAccessToken() != null);
            // The stored token must match the one the dispatcher issued to this user.
            assertEquals(community.getUser("local.user@localhost").accessToken, session.getAccessToken());
            assertEquals("local.user", login.getTitle().toString());
            click(login);
            idle();
            // A second click while signed in opens the profile dialog under this tag.
            DialogFragment profile = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("UserProfileFragment");
            profile.requireView().findViewById(IdResources.profile_logoff_button).performClick();
            profile.requireView().findViewById(IdResources.profile_logoff_button).performClick();
            idle();
            assertNull(session.getAccessToken());
            assertEquals(home.getString(app.photopreview.StringRes.sign_in), login.getTitle().toString());
        } finally { server.shutdown(); }
    }
    /**
     * Throws NullPointerException if the preference has no click listener.
     */
    private static void click(Preference p) { p.getOnPreferenceClickListener().onPreferenceClick(p); }
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    private static void waitFor(BooleanSupplier c) {
        // Up to 400 rounds of idle plus a 10 ms sleep, about 4 s in all, because server answers
        // arrive on another thread.
        for (int i = 0; i < 400 && !c.getAsBoolean(); i++) { idle(); try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); } }
        // Returns after one last idle whether or not the condition held, leaving a timeout to the
        // caller's assertions.
        idle();
    }
}
