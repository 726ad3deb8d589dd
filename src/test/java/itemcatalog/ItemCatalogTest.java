/*
 * Checks three catalog contracts: each group of layouts holds layouts with exactly that many
 * cells, and each level of shapes draws an ALPHA_8 mask in which every region carries its own
 * alpha index. The third test checks that anchor values saved after a border drag rebuild the same
 * cell bounds in a freshly constructed grid. Each test casts catalog entries to the type it checks
 * and uses the item's simple class name as the failure message, so a failure names the offending
 * entry.
 */
package itemcatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fuzzy.CellSplitView;
import collage.CollageModel;
import gesture.Gesture;
import shape.CollageLayout;

@RunWith(RobolectricTestRunner.class)
public class ItemCatalogTest {

    /** The template picker and the editor take group N as the layouts with N cells. */
    @Test
    public void everyGroupHoldsLayoutsWithThatManyCells() {
        // Groups 1 to 15 must each be non-empty, and every item in group N must report N cells.
        for (int group = 1; group <= 15; group++) {
            List<?> items = ItemCatalog.createGroupItems(group);
            assertFalse("group " + group, items.isEmpty());
            for (Object item : items) {
                assertEquals(item.getClass().getSimpleName(), group,
                        ((CollageModel) item).getCellCount());
            }
        }
        // The catalog total is fixed, so adding or removing any layout changes this number.
        assertEquals(150, ItemCatalog.getAllItems().size());
    }

    /**
     * A shape of level N draws a mask in which each of its N regions has its own index 1..N, so
     * the stencil renderer gives every region its own picture.
     */
    @Test
    public void everyLevelHoldsShapesWhoseMaskIndexesEachRegion() {
        // A 240 by 240 mask gives 57600 pixels, so the region threshold below works out to 57600 /
        // 200 = 288 pixels.
        int size = 240;
        for (int level = 1; level <= 9; level++) {
            List<?> items = ItemCatalog.createLevelItems(level);
            assertFalse("level " + level, items.isEmpty());
            for (Object item : items) {
                CollageLayout shape = (CollageLayout) item;
                String name = item.getClass().getSimpleName();
                assertEquals(name, level, shape.getLevel());
                shape.setSize(size, size);
                // ALPHA_8 keeps only alpha, so the alpha each region is drawn with is its index,
                // and Color.alpha reads it back from the pixels that getPixels returns.
                Bitmap mask = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8);
                shape.draw(new Canvas(mask));
                int[] pixels = new int[size * size];
                mask.getPixels(pixels, 0, size, 0, 0, size, size);
                // Histogram of alpha values 0 to 255; value 0 is the background and is not
                // checked.
                int[] count = new int[256];
                for (int pixel : pixels) {
                    count[Color.alpha(pixel)]++;
                }
                for (int index = 1; index <= level; index++) {
                    // Every region index from 1 to level must cover more than 1/200 of the mask,
                    // so a region drawn as a sliver of 288 pixels or fewer fails.
                    assertTrue(name + " region " + index, count[index] > pixels.length / 200);
                }
                // No pixel may carry an index above the level; for example, a single pixel of
                // alpha 4 in a level 3 shape fails the test.
                for (int index = level + 1; index < 256; index++) {
                    assertEquals(name + " index " + index, 0, count[index]);
                }
            }
        }
        // Count of the default items, pinned so that catalog changes are noticed.
        assertEquals(138, ItemCatalog.getDefaultItems().size());
    }

    /** A draft keeps a grid's anchor values; the reopened grid has the borders where they were dragged. */
    @Test
    public void aDraggedBorderSurvivesTheDraftValues() throws Exception {
        // The first two-cell layout at 1000 by 1000, which gives the gesture below a pixel scale.
        CellSplitView layout = (CellSplitView) ItemCatalog.createGroupItems(2).get(0);
        layout.setViewSize(1000, 1000);
        float[] before = layout.getAnchorValues();
        boolean grabbed = false;
        // Scans normalized points 0.02 to 0.98 in steps of 0.02 until isPointInside accepts one;
        // the gesture below is applied after this hit test.
        for (int i = 1; i < 50 && !grabbed; i++) {
            for (int j = 1; j < 50 && !grabbed; j++) {
                grabbed = layout.isPointInside(i / 50f, j / 50f);
            }
        }
        assertTrue("no border to drag", grabbed);
        layout.applyGestureEvent(new Gesture.PointerEvent(0, 0, 0, 0, 0, 60, -60), 0, 1);
        float[] saved = layout.getAnchorValues();
        // The drag must have changed the anchor values, or the rest of the test would prove
        // nothing.
        assertFalse(Arrays.equals(before, saved));

        // A no-argument instance holds the default anchors, and the assertNotEquals shows the
        // saved values differ from them before they are restored.
        CellSplitView reopened = layout.getClass().getDeclaredConstructor().newInstance();
        assertNotEquals(Arrays.toString(saved), Arrays.toString(reopened.getAnchorValues()));
        reopened.setAnchorValues(saved);
        // Bounds are compared through RectF.toString, which prints every edge, so any edge that
        // differs fails the test.
        for (int i = 0; i < layout.getCellCount(); i++) {
            RectF expected = layout.getNormalizedBounds(i);
            RectF actual = reopened.getNormalizedBounds(i);
            assertEquals(expected.toString(), actual.toString());
        }
    }
}
