/*
 * Collects a bounded, ordered list of media picks across pager pages and hands it on. onCreate
 * reads the count bounds and an optional forward class from the intent, turns the action into a
 * page mode for MediaPagerAdapter, and asks for media access if none is held. As the
 * SelectionListener, canSelect adds a pick and onSelectionChanged refreshes the counter. The
 * shared selected list is read by the inner dispatcher to give each item its pick position. Done
 * checks the lower bound, then onImagesReady, which subclasses may override, and deliverResult
 * pass a copy on.
 */
package app.resid;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.media2.PermissionHelper;
import app.photopicker.ui.MultiPhotoSelectorFragment;
import imageloader.BitmapFetcher;
import media.picker.MediaPagerAdapter;
import model.CollageImageModel;

/**
 * The media picker. The intent's action picks the pages (ACTION_PICK_PHOTO, ACTION_PICK_VIDEO,
 * ACTION_PICK_GIF: one page; ACTION_PICK_MIX or none: videos, photos and GIFs), INTENT_PICK_MIN_NUM
 * and INTENT_PICK_MAX_NUM bound the count (1 each by default). Done hands the picks to
 * onImagesReady; deliverResult then returns them as INTENT_IMAGE_MODELS, or starts the
 * ACTION_FORWARD_ACTIVITY class with them and closes the picker.
 */
public abstract class MultiPhotoSelectorActivity extends AppCompatActivity
    implements MultiPhotoSelectorFragment.SelectionListener {

    /**
     * Tells the pages which items are already picked: they make up the page's "Selected" album,
     * in pick order.
     */
    public class SelectionDispatcher {

        /**
         * True when the id is already among the picks as a non-GIF item, that is, when it has a
         * pick position. With nothing picked it is always false.
         */
        public boolean canSelectImage(long id) {
            return selectionOrder(id) >= 0;
        }

        public boolean canSelectGif(long id) {
            return gifSelectionOrder(id) >= 0;
        }

        /**
         * Returns the zero-based index of the id among the picks, in pick order, or -1 if it has
         * not been picked as a non-GIF item.
         */
        public int selectionOrder(long id) {
            return indexOf(id, false);
        }

        public int gifSelectionOrder(long id) {
            return indexOf(id, true);
        }

        /**
         * Scans selected from the start, and an item matches only when both its id and its gifOnly
         * flag agree. So one id can hold a photo position and a GIF position at once. For example,
         * with selected [id 7 photo, id 9 GIF], selectionOrder(9) is -1 and gifSelectionOrder(9)
         * is 1, the index in the whole list.
         */
        private int indexOf(long id, boolean gif) {
            for (int i = 0; i < selected.size(); i++) {
                CollageImageModel model = selected.get(i);
                if (model.id == id && model.gifOnly == gif) return i;
            }
            return -1;
        }
    }

    /**
     * As an inner class, the dispatcher reads this activity's selected list directly, so its
     * answers follow the current picks.
     */
    public final SelectionDispatcher dispatcher = new SelectionDispatcher();

    /**
     * Pick order matters: the dispatcher's positions and the list handed to onImagesReady both
     * follow it.
     */
    protected final List<CollageImageModel> selected = new ArrayList<>();
    protected int minNum;
    protected int maxNum;
    /**
     * Raw Class read from the intent; when it is null, the picks are returned as a result instead
     * of forwarded.
     */
    protected Class forwardActivity;

    private MediaPagerAdapter pagerAdapter;
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker);

        Intent intent = getIntent();
        // Both bounds default to 1, so an intent without these extras picks exactly one item.
        minNum = intent.getIntExtra("INTENT_PICK_MIN_NUM", 1);
        maxNum = intent.getIntExtra("INTENT_PICK_MAX_NUM", 1);
        Serializable forward = intent.getSerializableExtra("ACTION_FORWARD_ACTIVITY");
        // Any extra that is not a Class, including a missing one, leaves forwardActivity null.
        forwardActivity = forward instanceof Class ? (Class) forward : null;

        // Mode 0 is the mixed mode, kept for ACTION_PICK_MIX, for no action and for any unknown
        // action. Modes 1, 2 and 3 are photo, video and GIF.
        int mode = 0;
        String action = intent.getAction();
        if ("ACTION_PICK_PHOTO".equals(action)) {
            mode = 1;
        } else if ("ACTION_PICK_VIDEO".equals(action)) {
            mode = 2;
        } else if ("ACTION_PICK_GIF".equals(action)) {
            mode = 3;
        }

        pagerAdapter = new MediaPagerAdapter(this, getSupportFragmentManager(), false, mode, this);
        ViewPager pager = findViewById(R.id.picker_pager);
        pager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.picker_tabs)).setupWithViewPager(pager);

        countText = findViewById(R.id.picker_count);
        findViewById(R.id.picker_done).setOnClickListener(v -> onDone());
        // countText is assigned just above, so the counter shows zero picks before any selection.
        updateCount();

        // Access is requested only when neither full image access nor partial media access is
        // held.
        if (!PermissionHelper.hasImagePermission(this)
            && !PermissionHelper.hasPartialMediaPermissions(this)) {
            // The flag is true for modes 0 and 2, the ones that can include videos.
            // ACTION_PICK_VIDEO gives mode 2 and true; ACTION_PICK_GIF gives mode 3 and false.
            PermissionHelper.requestAccess(this, mode != 1 && mode != 3);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The refresh runs for any request code and whether or not access was granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pages queried MediaStore before access was given: query again.
        pagerAdapter.refreshFragments();
    }

    /** Inside an album, Back goes to the album list first; at the list it leaves. */
    @Override
    public void onBackPressed() {
        ViewPager pager = findViewById(R.id.picker_pager);
        // Only a true result from the current page's applyLayoutManager lets the default Back run
        // and close the picker.
        if (((MultiPhotoSelectorFragment) pagerAdapter.getItem(pager.getCurrentItem())).applyLayoutManager()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean canSelect(CollageImageModel imageModel, BitmapFetcher iloader) {
        // At maxNum the pick is refused with a toast. For example, with maxNum 3 and three picks,
        // a fourth is rejected and selected stays at 3.
        if (selected.size() >= maxNum) {
            Toast.makeText(this, getString(R.string.picker_max_message, maxNum),
                Toast.LENGTH_SHORT).show();
            return false;
        }
        // An accepted pick is appended, so its position equals the list size before the add.
        selected.add(imageModel);
        updateCount();
        return true;
    }

    @Override
    public void onSelectionChanged() {
        // Only the counter is redrawn from selected; the list itself is not changed here.
        updateCount();
    }

    private void updateCount() {
        // Formats picker_count with the pick count and maxNum, for example 2 and 5.
        countText.setText(getString(R.string.picker_count, selected.size(), maxNum));
    }

    private void onDone() {
        // With fewer than minNum picks, Done only shows a toast; for example, with minNum 2 and
        // one pick, the picker stays open.
        if (selected.size() < minNum) {
            Toast.makeText(this, getString(R.string.picker_min_message, minNum),
                Toast.LENGTH_SHORT).show();
            return;
        }
        // A copy is passed, so later changes to selected do not alter the delivered list.
        onImagesReady(new ArrayList<>(selected));
    }

    /** The picks, in pick order, once Done is accepted. */
    protected void onImagesReady(List images) {
        deliverResult(images);
    }

    protected void deliverResult(List images) {
        // The copy is typed for putParcelableArrayListExtra, so the raw list must hold only
        // CollageImageModel elements, as selected does.
        ArrayList<CollageImageModel> models = new ArrayList<>(images);
        // With a forward class, the picks go to the new activity under INTENT_IMAGE_MODELS and no
        // result data is set on the picker.
        if (forwardActivity != null) {
            Intent i = new Intent(this, forwardActivity);
            i.putParcelableArrayListExtra("INTENT_IMAGE_MODELS", models);
            startActivity(i);
        } else {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("INTENT_IMAGE_MODELS", models);
            setResult(RESULT_OK, data);
        }
        // The picker closes in both branches, so with a forward class its caller receives no picks
        // from it.
        finish();
    }
}
