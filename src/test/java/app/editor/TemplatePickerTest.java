package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.brivovia.videocollage.CollageVideoActivity;
import com.brivovia.videolib.TemplateVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.photopreview.ViewIds;

/** The video template picker opens the collage editor for the template tapped. */
@RunWith(RobolectricTestRunner.class)
public class TemplatePickerTest {

    @Test
    public void tapOnGridAndShapeTemplateOpensTheEditor() {
        // "Select photos" access (Android 14+) is enough to open the editor.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        TemplateVideoActivity activity = openPicker();

        // Grids (pager 1): the second template of the first page.
        tap(activity, IdRes.primaryPager, 1);
        Intent grid = shadowOf(activity).getNextStartedActivity();
        assertNotNull(grid);
        assertEquals(CollageVideoActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(1, grid.getIntExtra("INTENT_COLLAGE_TYPE", -1));
        assertTrue(grid.getIntExtra("INTENT_NUM_OF_PARTS", 0) > 0);
        assertTrue(grid.hasExtra("INTENT_TEMPLATE_INDEX"));

        // Shapes (pager 2) open as type 3. A fresh screen: the 500 ms double-tap guard reads the
        // wall clock.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity = openPicker();
        tap(activity, IdRes.secondaryPager, 0);
        Intent shape = shadowOf(activity).getNextStartedActivity();
        assertNotNull(shape);
        assertEquals(3, shape.getIntExtra("INTENT_COLLAGE_TYPE", -1));
        assertTrue(shape.getIntExtra("INTENT_NUM_OF_PARTS", 0) > 0);
        assertEquals(0, shape.getIntExtra("INTENT_TEMPLATE_INDEX", -1));
    }

    private static TemplateVideoActivity openPicker() {
        TemplateVideoActivity activity = Robolectric.buildActivity(TemplateVideoActivity.class).setup().get();
        // The pagers are set up from the first layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tap(TemplateVideoActivity activity, int pagerId, int position) {
        ViewPager pager = activity.findViewById(pagerId);
        assertTrue("pager has pages", pager.getChildCount() > 0);
        GridView grid = ((ViewGroup) pager.getChildAt(0)).findViewById(ViewIds.gridView);
        assertTrue(grid.getAdapter().getCount() > position);
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
