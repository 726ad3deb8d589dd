/*
 * Checks that values written through the shared Prefs instance are read back by a fresh Prefs
 * built on the same application, and that keys never written give back the caller's default.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class PrefsTest {

    @Test
    public void valuesSetAtStartSurviveANewInstance() {
        Prefs prefs = Prefs.peekInstance();
        assertSame(RuntimeEnvironment.getApplication(), BaseApp.getAppContext());
        prefs.setBoolean("extra_onboarding_completed", true);
        prefs.setInt("DRAWING_PEN_SIZE", 12);
        prefs.setLong("FreeGiphyCount", 3L);
        prefs.setString("PREF_OUTPUT_VIDEO_SIZE", "720");

        // A second instance on the same application, so the reads below must come from what the
        // first one stored.
        Prefs again = new Prefs(RuntimeEnvironment.getApplication());

        assertTrue(again.getBoolean("extra_onboarding_completed", false));
        assertEquals(12, again.getInt("DRAWING_PEN_SIZE", 0));
        assertEquals(3L, again.getLong("FreeGiphyCount", 1L));
        assertEquals("720", again.getString("PREF_OUTPUT_VIDEO_SIZE", "1080"));
        assertFalse(again.getBoolean("PREF_USER_CONSENT", false));
        Set<String> none = Collections.emptySet();
        // assertSame shows that, for a key never written, the very default set object is returned.
        assertSame(none, again.getStringSet("PREF_SETTINGS_RANDOM_OPS1", none));
    }
}
