/*
 * Tests the media selector activity against MediaStoreStandIn, an in-memory SQLite ContentProvider
 * registered under MediaStore's authority before each test. The picker's queries therefore read
 * only rows the test inserted with add(). picker() starts the selector with an action and pick
 * bounds. loadedList and thumbnail poll, draining the main looper and sleeping between rounds,
 * because the picker's loading and decoding finish on other threads. row lays a list out tall
 * enough to bind its holders, and tap clicks a row and drains the looper. Assertions then read row
 * tags, the latest toast, and the result or forwarded intent.
 */
package com.brivovia.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.base.ClassRegistry;
import model.CollageImageModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** The media picker over MediaStore rows made in the test. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    /**
     * The device's MediaStore: images and videos tables with the columns the picker's queries name, and
     * audio with the tracks' names;
     * query and insert take the caller's projection, selection and order as given.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Each provider instance owns its own database. create(null) makes one with no file, so
         * every test starts with empty tables.
         */
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // images and video share one column set. orientation, is_trashed, is_pending and
            // duration default to 0, so add() can leave them out.
            String cols = "(_id INTEGER PRIMARY KEY, bucket_id INTEGER, bucket_display_name TEXT, orientation INTEGER DEFAULT 0,"
                    + " is_trashed INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0, _size INTEGER, mime_type TEXT,"
                    + " date_modified INTEGER, duration INTEGER DEFAULT 0)";
            db.execSQL("CREATE TABLE images " + cols);
            db.execSQL("CREATE TABLE video " + cols);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _display_name TEXT)");
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        /**
         * The arguments go to SQLite unchanged, with no groupBy or having clause.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns the new row's id, or -1 on failure. It is appended to the table
            // URI to give the item's URI.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        /**
         * delete and update change nothing and report zero rows; getType knows no types.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The value for date_modified, raised by one on each insert, so a row added later is always
     * newer. The "newest first" orders asserted below rest on this.
     */
    private long time = 1000;

    @Before
    public void setUp() {
        // setUp runs before each test, so each test gets a new provider and empty tables.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Grants the image and video read permissions, so the picker finds them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
    }

    /**
     * Inserts one row and returns its new _id. bucket_id and bucket_display_name group rows into
     * albums, and _size is fixed at 1000.
     */
    private long add(Uri table, int bucket, String album, String mime, int durationMs) {
        ContentValues v = new ContentValues();
        v.put("bucket_id", bucket);
        v.put("bucket_display_name", album);
        v.put("mime_type", mime);
        v.put("_size", 1000);
        v.put("date_modified", time++);
        v.put("duration", durationMs);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(table, v));
    }

    /**
     * forward is optional. With null no ACTION_FORWARD_ACTIVITY extra is set and the picks come
     * back as the activity result; with a class they are handed to that screen.
     */
    private static Activity picker(String action, int min, int max, Class<?> forward) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ClassRegistry.mediaSelectorActivityClass);
        i.setAction(action);
        i.putExtra("INTENT_PICK_MIN_NUM", min);
        i.putExtra("INTENT_PICK_MAX_NUM", max);
        if (forward != null) i.putExtra("ACTION_FORWARD_ACTIVITY", forward);
        return (Activity) Robolectric.buildActivity((Class) ClassRegistry.mediaSelectorActivityClass, i).setup().get();
    }

    /** The page's list once its MediaStore query has come back (the loader runs on its own thread). */
    private static RecyclerView loadedList(Activity picker) throws InterruptedException {
        ViewPager pager = picker.findViewById(R.id.picker_pager);
        // Polls for up to 10 seconds, draining the main looper each round so results posted from
        // the loader thread reach the adapter. A page with no rows never passes and ends in the
        // AssertionError.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // find returns the first RecyclerView in a depth-first search under the pager.
            RecyclerView list = find(pager);
            if (list != null && list.getAdapter().getItemCount() > 0) return list;
            Thread.sleep(10);
        }
        throw new AssertionError("no MediaStore rows shown");
    }

    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * A 4000-pixel height lets every row these tests use get a bound holder.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Photos by album (GIFs and videos left out); Done below the minimum keeps it open, at it returns the picks. */
    @Test
    public void returnsPicksFromMediaStoreAndRefusesBelowMinimum() throws Exception {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Insert times run a=1000, b=1001, Screenshots=1002, GIF=1003, video=1004.
        long a = add(images, 1, "Camera", "image/jpeg", 0);
        long b = add(images, 1, "Camera", "image/png", 0);
        add(images, 2, "Screenshots", "image/png", 0);
        add(images, 3, "Gifs", "image/gif", 0);
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, "Camera", "video/mp4", 1000);

        Activity picker = picker("ACTION_PICK_PHOTO", 2, 3, null);
        RecyclerView list = loadedList(picker);
        // Two albums: Camera and Screenshots; the GIF and the video are left out. Screenshots
        // (1002) is newer than Camera's newest photo b (1001), so Camera is at position 1.
        assertEquals("albums", 2, list.getAdapter().getItemCount());
        assertEquals("Camera", ((model.AlbumModel) row(list, 1).getTag()).title); // newest first
        tap(list, 1);
        // Inside Camera the list shows its two photos: b at 0, then a at 1.
        assertEquals(2, list.getAdapter().getItemCount());

        // Picks a.
        tap(list, 1); // newest first: b, a
        // Back inside the album goes to the album list and keeps the pick; a tap opens the album again.
        picker.onBackPressed();
        // The picker stays open, and the album list is shown again.
        assertFalse(picker.isFinishing());
        assertEquals("Camera", ((model.AlbumModel) row(list, 1).getTag()).title);
        tap(list, 1);
        // One pick against a minimum of 2: Done keeps the picker open and shows picker_min_message
        // formatted with 2.
        picker.findViewById(R.id.picker_done).performClick();
        assertFalse(picker.isFinishing());
        assertEquals(picker.getString(R.string.picker_min_message, 2), ShadowToast.getTextOfLatestToast());

        // Picks b, making two picks, which meets the minimum.
        tap(list, 0);
        picker.findViewById(R.id.picker_done).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picks come back in the order they were tapped: a first, then b.
        List<CollageImageModel> picks = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("INTENT_IMAGE_MODELS");
        assertEquals(2, picks.size());
        assertEquals(a, picks.get(0).id);
        // Each pick's uri is the images table URI with its id appended.
        assertEquals(ContentUris.withAppendedId(images, a), picks.get(0).uri);
        assertEquals(b, picks.get(1).id);
    }

    /** All three pages: the videos page, swiped away to the GIFs and back, lists its album again. */
    @Test
    public void aPageSwipedAwayAndBackListsItsAlbums() throws Exception {
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, "Camera", "video/mp4", 2000);
        // ACTION_PICK_MIX shows three pages; the video at time 1000 is in bucket 1, "Camera".
        Activity picker = picker("ACTION_PICK_MIX", 1, 1, null);
        ViewPager pager = picker.findViewById(R.id.picker_pager);
        // Jumps to page 2 and back to page 0 without animation, with the looper drained in
        // between.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        RecyclerView videos = null;
        // Up to 1000 rounds of 10 ms. Each round reads page 0's fragment view from the adapter
        // again and stops once its list has rows.
        for (int i = 0; i < 1000 && (videos == null || videos.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            videos = (RecyclerView) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
            Thread.sleep(10);
        }
        assertEquals("Camera", ((model.AlbumModel) row(videos, 0).getTag()).title);
    }

    /** The editor's GIF path: its one page is the GIFs page, and its tab says so. */
    @Test
    public void gifPickerTabSaysGifs() {
        // The GIF action's only tab shows the albums string.
        Activity picker = picker("ACTION_PICK_GIF", 1, 1, null);
        TabLayout tabs = picker.findViewById(R.id.picker_tabs);
        assertEquals(picker.getString(R.string.albums), tabs.getTabAt(0).getText().toString());
    }

    /** The thumbnail the loader puts in a row once its decode thread is done (a video's first frame). */
    private static Bitmap thumbnail(RecyclerView list, int position) throws InterruptedException {
        // Up to 500 rounds of 10 ms. Only a bitmap 40 pixels wide counts: that is the width of the
        // frames registered with addFrame, so any other drawable in the ImageView does not count.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = ((ImageView) row(list, position).findViewById(R.id.thumbnail)).getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                    && ((BitmapDrawable) d).getBitmap().getWidth() == 40) return ((BitmapDrawable) d).getBitmap();
            Thread.sleep(10);
        }
        throw new AssertionError("no thumbnail");
    }

    /** Home's square path: one video at most, handed on to the ACTION_FORWARD_ACTIVITY screen. */
    @Test
    public void forwardsAtMostMaxVideos() throws Exception {
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        long first = add(videos, 1, "Camera", "video/mp4", 2000);
        long second = add(videos, 1, "Camera", "video/mp4", 3000);
        add(videos, 1, "Camera", "video/mp4", 0); // no duration: not a video
        // Registers a 40x30 frame at time 1 for each timed video's URI, which the metadata
        // retriever then returns for it.
        for (long id : new long[] {first, second}) {
            ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(),
                    ContentUris.withAppendedId(videos, id), 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        }

        Activity picker = picker("ACTION_PICK_VIDEO", 1, 1, SquareMediaActivity.class);
        RecyclerView list = loadedList(picker);
        // Waits for the album row's thumbnail to arrive before opening the album.
        thumbnail(list, 0);
        tap(list, 0);
        // Two rows, since the video with zero duration is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        thumbnail(list, 1);
        // Position 1 is first, the older one; picking it reaches the maximum of 1, so the next tap
        // is refused with picker_max_message formatted with 1.
        tap(list, 1);
        tap(list, 0); // over the maximum
        assertEquals(picker.getString(R.string.picker_max_message, 1), ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.picker_done).performClick();

        // With a forward class, Done starts that screen with the picks instead of returning a
        // result, and finishes the picker.
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(SquareMediaActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<CollageImageModel> picks = next.getParcelableArrayListExtra("INTENT_IMAGE_MODELS");
        assertEquals(1, picks.size());
        assertEquals(first, picks.get(0).id);
        // A video pick has mediaType 1.
        assertEquals(1, picks.get(0).mediaType);
        assertEquals(ContentUris.withAppendedId(videos, first), picks.get(0).uri);
        assertTrue(picker.isFinishing());
    }
}
