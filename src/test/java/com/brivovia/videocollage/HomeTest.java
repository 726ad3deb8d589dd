/*
 * Drives the app shell under Robolectric by clicking real views and reading back what happened.
 * home() builds HomeActivity and keeps its controller so a later step can deliver a new intent.
 * click and target turn a hub button into the class of the screen it started, read from the
 * intents the shadow records. showDrafts, row and popupAction walk the drafts list hosted in
 * home_fragment_container, laying the RecyclerView out by hand so its view holders exist. Each
 * click is followed by idle(), since fragment commits and posted listener work run only when the
 * main looper is drained. The draft tests write their draft files before Home is built, so the
 * list finds them when it opens.
 */
package com.brivovia.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.base.ClassRegistry;
import app.base.Prefs;
import app.picker.ListDialogFragment;
import app.text.TextStyleOptions;
import app.textedit.SettingsFragment;
import app.ui2.ViewIds2;
import com.brivovia.videolib.OnboardingActivity;
import onboardingui.ViewIdsLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The shell: launch routing, onboarding, the Home hub, its settings tab and drafts list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs every task queued on the main looper, so fragment transactions and work posted by a
     * click have finished before the next assertion reads the screen.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Set by home(); hubButtonsOpenTheirScreens uses it to hand the already running activity a
     * second intent through newIntent.
     */
    private ActivityController<HomeActivity> homeController;

    /**
     * setup() brings the activity to a resumed, visible state; the idle afterwards lets anything
     * it posted while starting run before the test touches its views.
     */
    private HomeActivity home() {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return homeController.get();
    }

    /** Clicks a hub button and returns the intent it started. */
    private static Intent click(HomeActivity home, int id) {
        // getNextStartedActivity returns the oldest recorded start not yet read and removes it, so
        // each call takes exactly one. If the click started nothing the result is null, and target
        // then fails with a NullPointerException.
        home.findViewById(id).performClick();
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Resolves the component's class name to a Class, so tests compare it by identity with
     * ClassRegistry fields; a name missing from the classpath fails with ClassNotFoundException.
     */
    private static Class<?> target(Intent i) throws ClassNotFoundException {
        return Class.forName(i.getComponent().getClassName());
    }

    /** Closing the last (paywall) page remembers onboarding and opens Home. */
    @Test
    public void onboardingFinishRemembersAndOpensHome() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.onboarding_pager);
        // Five pages, indexes 0 to 4; the close button sits on the last, index 4.
        assertEquals(5, pager.getAdapter().getItemCount());
        // Passing false jumps without a smooth scroll, so there is no animation to wait for.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2 holds its pages in an inner RecyclerView, its first child. Measuring and
        // laying it out at 480x800 by hand makes it bind the page at position 4; without this
        // findViewHolderForAdapterPosition returns null.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 800);
        View finishPage = pages.findViewHolderForAdapterPosition(4).itemView;

        finishPage.findViewById(ViewIdsLib.CLOSE_BUTTON).performClick();

        // The close click must have stored this flag. It is read with default false, so a missing
        // key fails the assertion.
        assertTrue(Prefs.peekInstance().getBoolean("extra_onboarding_completed", false));
        assertEquals(ClassRegistry.homeActivityClass.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Each hub button starts the screen the registry names for it, with the extras its code sets. */
    @Test
    public void hubButtonsOpenTheirScreens() throws Exception {
        HomeActivity home = home();
        // no drafts yet: the video collage and square buttons go straight to a new one
        assertEquals(ClassRegistry.templateVideoActivityClass, target(click(home, R.id.collage_video_cb)));
        assertEquals(ClassRegistry.templatePhotoActivityClass, target(click(home, R.id.collage_photo_cb)));
        // The slideshow goes through the media selector for 1 to 99 photos. The screen to open
        // after picking travels as a Class under ACTION_FORWARD_ACTIVITY, read back with
        // getSerializableExtra because Class is Serializable.
        Intent slideshow = click(home, R.id.slideshow_cb);
        assertEquals(ClassRegistry.mediaSelectorActivityClass, target(slideshow));
        assertEquals("ACTION_PICK_PHOTO", slideshow.getAction());
        assertEquals(1, slideshow.getIntExtra("INTENT_PICK_MIN_NUM", 0));
        assertEquals(99, slideshow.getIntExtra("INTENT_PICK_MAX_NUM", 0));
        assertEquals(SlideshowMediaActivity.class, slideshow.getSerializableExtra("ACTION_FORWARD_ACTIVITY"));
        // The square path picks videos with a maximum of one. Only the maximum is checked here.
        Intent square = click(home, R.id.square_cb);
        assertEquals(ClassRegistry.mediaSelectorActivityClass, target(square));
        assertEquals("ACTION_PICK_VIDEO", square.getAction());
        assertEquals(1, square.getIntExtra("INTENT_PICK_MAX_NUM", 0));
        assertEquals(SquareMediaActivity.class, square.getSerializableExtra("ACTION_FORWARD_ACTIVITY"));
        assertEquals(ObtatixActivity.class, target(click(home, R.id.ai_photo_cb)));
        assertEquals(VidyfyActivity.class, target(click(home, R.id.ai_video_cb)));
        assertEquals(ClassRegistry.designsActivityClass, target(click(home, R.id.designs_cb)));
        assertEquals(ClassRegistry.communityActivityClass, target(click(home, R.id.menu_community)));
        assertEquals(ClassRegistry.shopActivityClass, target(click(home, R.id.home_online_shop)));

        // Settings starts no activity; it swaps SettingsFragment into the same container the
        // drafts lists use.
        home.findViewById(R.id.home_settings).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container) instanceof SettingsFragment);

        // the export screen's "done" comes back to Home naming the community screen, which Home then opens
        homeController.newIntent(new Intent(home, HomeActivity.class).putExtra("SplashScreen", ClassRegistry.communityActivityClass));
        idle();
        assertEquals(ClassRegistry.communityActivityClass, target(shadowOf(home).getNextStartedActivity()));
    }

    /** The settings tab offline: unpaid shows restore and sign-in; language and privacy do their work. */
    @Test
    public void settingsTabEntries() {
        HomeActivity home = home();
        home.findViewById(R.id.home_settings).performClick();
        idle();
        SettingsFragment settings = (SettingsFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);

        // In a fresh app nothing has been bought, so restore is shown.
        assertTrue(settings.findPreference("PREF_RESTORE").isVisible());
        assertNotNull("About shows the version", settings.findPreference("PREF_ABOUT").getSummary());
        // The login entry's title is the sign-in string, as no user is signed in.
        assertEquals(home.getString(app.photopreview.StringRes.sign_in), settings.findPreference("PREF_LOGIN").getTitle().toString());

        ListPreference language = settings.findPreference("PREF_LANGUAGE");
        // callChangeListener runs the preference's change listener with "fr" and returns its
        // verdict. True means the value was accepted, and the listener has set the application
        // locales.
        assertTrue(language.callChangeListener("fr"));
        assertEquals("fr", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        AppCompatDelegate.setApplicationLocales(androidx.core.os.LocaleListCompat.getEmptyLocaleList()); // process-wide: back to the default

        // The private click(Preference) helper, not the hub-button click.
        click(settings.findPreference("PREF_PRIVACY"));
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The page opened is the baseUrl string resource with "/privacy" appended, shown through
        // ACTION_VIEW.
        assertEquals(home.getString(app.base.StringResources.baseUrl) + "/privacy", privacy.getDataString());
    }

    /**
     * Calls the preference's click listener directly rather than going through a laid-out
     * preference row. This throws a NullPointerException if the preference has no listener.
     */
    private static void click(Preference p) {
        p.getOnPreferenceClickListener().onPreferenceClick(p);
    }

    /** The video-collage drafts list opens, renames, duplicates and deletes a saved draft. */
    @Test
    public void draftsListOpensRenamesDuplicatesDeletes() {
        // The Pair's first element is the draft File inside a folder named from the
        // "video-collage-" prefix. Its parent folder is created here before saveDraft writes the
        // file.
        File draftFile = (File) app.audio.DraftUtils.findFreeDraftFolder("video-collage-").first;
        draftFile.getParentFile().mkdirs();
        TextStyleOptions draft = new TextStyleOptions();
        draft.label = "Trip";
        draft.leftPadding = 1;     // collage type
        draft.layoutIndex = 412;   // 4 parts, template 12
        app.collage.DraftUtils.saveDraft(draft, draftFile);
        assertTrue(draftFile.isFile());

        HomeActivity home = home();

        // open: the editor with the draft
        RecyclerView rows = showDrafts(home);
        assertEquals(2, rows.getAdapter().getItemCount()); // "new" + the draft
        ((View) row(rows, 1).findViewById(ViewIds2.itemImage).getParent()).performClick();
        idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassRegistry.collageVideoActivityClass.getName(), open.getComponent().getClassName());
        // The asserted 1, 4 and 12 come from leftPadding 1 and layoutIndex 412 set above.
        assertEquals(1, open.getIntExtra("INTENT_COLLAGE_TYPE", 0));
        assertEquals(4, open.getIntExtra("INTENT_NUM_OF_PARTS", 0));
        assertEquals(12, open.getIntExtra("INTENT_TEMPLATE_INDEX", 0));
        // The whole draft travels as a Parcelable, and its label survives the parcel.
        assertEquals("Trip", ((TextStyleOptions) open.getParcelableExtra("INTENT_DRAFT")).label);
        assertEquals(draftFile.getAbsolutePath(), open.getStringExtra("INTENT_DRAFT_PATH"));

        // rename
        rows = showDrafts(home);
        // Renaming opens an AlertDialog; findEditText searches its decor view for the text field,
        // which is found by type, not by id.
        popupAction(rows, 1, ViewIds2.actionRename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText("Beach");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The new name is written into the draft file on disk, not only into the row.
        assertEquals("Beach", app.collage.DraftUtils.readDraftFile(draftFile).label);

        // duplicate
        popupAction(rows, 1, ViewIds2.actionSelect);
        List<Pair<TextStyleOptions, File>> drafts = app.collage.DraftUtils.listDrafts(home);
        assertEquals(2, drafts.size());
        assertEquals(3, rows.getAdapter().getItemCount());

        // delete the original
        int original = 1;
        while (!draftFile.equals(((ListDialogFragment.ParamItem) row(rows, original).findViewById(ViewIds2.itemMore).getTag()).paramPair.second)) original++;
        // actionEdit deletes the draft. The whole draft folder is removed, not just the file.
        popupAction(rows, original, ViewIds2.actionEdit);
        assertFalse(draftFile.getParentFile().exists());
        drafts = app.collage.DraftUtils.listDrafts(home);
        assertEquals(1, drafts.size());
        // The copy that remains is named "Beach", since it was made after the rename.
        assertEquals("Beach", drafts.get(0).first.label);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** Square videos: the square drafts list opens a draft in the square editor and duplicates it. */
    @Test
    public void squareDraftsOpenAndDuplicate() {
        // Square drafts use the "video-editor-" prefix, PlayerOptions and app.draft.DraftUtils
        // instead of the collage ones.
        File draftFile = (File) app.audio.DraftUtils.findFreeDraftFolder("video-editor-").first;
        draftFile.getParentFile().mkdirs();
        media.PlayerOptions draft = new media.PlayerOptions();
        draft.label = "Square";
        app.draft.DraftUtils.saveDraft(draft, draftFile);

        HomeActivity home = home();
        // With a draft saved, square_cb shows the drafts list rather than going straight to the
        // picker as in hubButtonsOpenTheirScreens.
        RecyclerView rows = showDrafts(home, R.id.square_cb);
        ((View) row(rows, 1).findViewById(ViewIds2.itemImage).getParent()).performClick();
        idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SquareMediaActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Square", ((media.PlayerOptions) open.getParcelableExtra("INTENT_DRAFT")).label);
        assertEquals(draftFile.getAbsolutePath(), open.getStringExtra("INTENT_DRAFT_PATH"));

        rows = showDrafts(home, R.id.square_cb);
        popupAction(rows, 1, ViewIds2.actionSelect);
        // Duplicating writes a second draft on disk; the list grows to three rows with "new".
        assertEquals(2, app.draft.DraftUtils.listDrafts(home).size());
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    /**
     * The video collage button's list is the default.
     */
    private static RecyclerView showDrafts(HomeActivity home) {
        return showDrafts(home, R.id.collage_video_cb);
    }

    /**
     * Clicking a button whose drafts exist puts a ListDialogFragment into home_fragment_container.
     * That is asserted before its paramList is read.
     */
    private static RecyclerView showDrafts(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        idle();
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
        assertTrue(f instanceof ListDialogFragment);
        return f.getView().findViewById(ViewIds2.paramList);
    }

    /**
     * Nothing lays out these lists in the test, so no view holders exist until measured and laid
     * out here at 480x800. A position whose row falls outside that height has no holder, and
     * .itemView throws a NullPointerException.
     */
    private static View row(RecyclerView rows, int position) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row's "more" button, then one of the popup's actions. */
    private static void popupAction(RecyclerView rows, int position, int action) {
        // The popup opens from the row's "more" button. getLatestPopupWindow returns the one most
        // recently shown in the application.
        row(rows, position).findViewById(ViewIds2.itemMore).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(action).performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first EditText found, or null if the tree has none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEditText(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
