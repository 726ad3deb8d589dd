/*
 * Chooses the collage background. The choice is a texture from a fixed list, a pattern image from
 * an asset folder, or a plain color. The result is kept in selectedItem plus color, and
 * applyCurrent hands both to controller.setBackground, with a null selectedItem whenever a color
 * was chosen. The menu holds a texture entry (501, left out in debug mode), a grid entry (502),
 * and one entry per file in patterns/menu, or a single color entry (0) when there are none.
 * Pattern lists are loaded per entry index into patternCache on first use. refresh loads the menu
 * patterns once, before the base refresh builds the items.
 */
package app.editor.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.widget.GridView;

import app.base.ClassRegistry;

import app.layout.GradientBackgroundPicker;

import app.media4.FileArtwork;

import app.model.layer.Layer;
import app.model.layer.SimpleLayer;

import app.ui.BaseEditorHelper;
import app.ui.ControlHelper;

import app.edit.EditContext;

import collage.base.BaseEditorGLSurfaceView;

import kotlin.Unit;

import app.util.ListUtils;

import media.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class PatternMenu extends ControlHelper {
    /**
     * Menu entry indices are used directly as positions here, so they must stay below this array's
     * 14 entries; index 2 reads folder "patterns/c".
     */
    private static final String[] FOLDER_NAMES = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n"};
    protected int color;
    protected MediaItem selectedItem;
    /**
     * Stays null until loadMenuPatterns runs; refresh treats null as "not loaded yet".
     */
    private androidx.collection.SparseArrayCompat patternCache;
    private String[] menuPatterns;
    private GradientBackgroundPicker gridAdapter;
    private GridView gridView;
    /**
     * Background textures from ListUtils, shown by entry 501 and used for random picks.
     */
    private List items2;

    public PatternMenu(EditContext editContext, BaseEditorHelper baseEditorHelper, BaseEditorGLSurfaceView baseEditorGLSurfaceView) {
        super(editContext, baseEditorHelper, baseEditorGLSurfaceView);
    }

    /**
     * Returns null for the Kotlin Unit callback; a null pick leaves the current background
     * unchanged.
     */
    private Unit onPatternPicked(MediaItem mediaItem) {
        if (mediaItem != null) {
            selectedItem = mediaItem;
            applyCurrent();
        }
        return null;
    }

    private List getPatternsAt(int i) {
        // A folder is listed only once. If the listing throws, nothing is cached, so this returns
        // null and the next call tries again.
        if (patternCache.get(i) == null) {
            try {
                String[] strArr = activity.getAssets().list("patterns/" + FOLDER_NAMES[i]);
                ArrayList arrayList = new ArrayList();
                for (String str : strArr) {
                    FileArtwork fileArtwork = new FileArtwork("patterns/" + FOLDER_NAMES[i] + "/" + str);
                    arrayList.add(fileArtwork);
                }
                patternCache.put(i, arrayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (List) patternCache.get(i);
    }

    private void loadMenuPatterns() {
        try {
            menuPatterns = activity.getAssets().list("patterns/menu");
            // items is cleared so that ensureItemsList rebuilds the menu with one entry per
            // pattern file just listed.
            patternCache = new androidx.collection.SparseArrayCompat(menuPatterns.length);
            items = null;
            ensureItemsList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void randomizeColor() {
        Random random = new Random();
        selectedItem = null;
        // Each channel is 0..255 with alpha fixed at 255. selectedItem is cleared so that
        // setBackground uses the color.
        color = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    private void showGrid() {
        // The grid and its adapter are built once and reused on later opens.
        if (gridAdapter == null) {
            gridView = new GridView(activity);
            gridView.setNumColumns(6);
            gridView.setStretchMode(2);
            gridView.setHorizontalSpacing(10);
            gridView.setVerticalSpacing(10);
            gridAdapter = new GradientBackgroundPicker(activity, mediaItem -> onPatternPicked((MediaItem) mediaItem));
            gridAdapter.populateGrid(gridView);
        }
        // Clears any listener left from an earlier animation before the grid is attached under
        // 502.
        gridView.animate().setListener(null);
        attachView(502, gridView);
    }

    @Override
    public void refresh() {
        if (patternCache == null) {
            loadMenuPatterns();
        }
        super.refresh();
    }

    public void pickRandomBackground() {
        // Math.random() below 1 times 3, truncated, gives 0, 1 or 2, each about a third of the
        // time.
        int i = (int) (Math.random() * ((double) 3));
        // In debug mode a 0 falls through to the random color branch, matching the missing texture
        // entry.
        if (i == 0 && !ClassRegistry.debugMode) {
            selectedItem = (MediaItem) pickRandom(items2);
            applyCurrent();
        } else if (i == 1) {
            if (menuPatterns == null) {
                loadMenuPatterns();
            }
            if (menuPatterns.length == 0) {
                return;
            }
            // Truncating random times (length - 1) and adding 1 gives 1..length-1: with 4 menu
            // files, 0..2.99 becomes 0..2, then 1..3. Folder 0 is never picked.
            List patternsAt = getPatternsAt(((int) (Math.random() * ((double) (menuPatterns.length - 1)))) + 1);
            selectedItem = (MediaItem) pickRandom(patternsAt);
        } else {
            randomizeColor();
        }
        applyCurrent();
    }

    public void applyCurrent() {
        controller.setBackground(selectedItem, color);
    }

    @Override
    public void onColorChanged(int i) {
        // A picked color replaces any pattern by clearing selectedItem.
        color = i;
        selectedItem = null;
        applyCurrent();
    }

    @Override
    protected void ensureItems() {
        super.ensureItems();
        // Sets the starting background: a random texture, or a random color in debug mode.
        items2 = ListUtils.getBackgroundTextures();
        if (!ClassRegistry.debugMode) {
            selectedItem = (MediaItem) pickRandom(items2);
        } else {
            randomizeColor();
        }
    }

    @Override
    public void onItemSelected(int i) {
        // Reads from the sub-list currently shown (textures or one pattern folder) and closes the
        // panel after applying.
        if (i >= 0 && i <= getItems().size()) {
            selectedItem = (MediaItem) getItems().get(i);
            applyCurrent();
            setSelectedIndex(i);
            setVisible(false);
        }
    }

    @Override
    public void onMenuItemClicked(int i) {
        AnimatorListenerAdapter animatorListenerAdapter;
        isReady();
        if (i >= items.size()) {
            return;
        }
        Layer layer = (Layer) items.get(i);
        // Index 0 always opens the color scroller, whether it came from the single color entry or
        // from the first file in patterns/menu. Any other unmatched index opens that pattern
        // folder.
        switch (layer.getIndex()) {
            case 0:
                 {
                    animatorListenerAdapter = new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animator) {
                            notifyScroll(0, color);
                        }
                    };
                    startAnimation(animatorListenerAdapter);
                    return;
                }
            case 501:
                 {
                    animatorListenerAdapter = new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animator) {
                            setItems(501, items2);
                        }
                    };
                    startAnimation(animatorListenerAdapter);
                    return;
                }
            case 502:
                 {
                    animatorListenerAdapter = new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animator) {
                            showGrid();
                        }
                    };
                    startAnimation(animatorListenerAdapter);
                    return;
                }
            default:
                 {
                    animatorListenerAdapter = new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animator) {
                            // layer is captured by the listener, so the folder is resolved when
                            // the animation ends.
                            setItems(layer.getIndex(), PatternMenu.this.getPatternsAt(layer.getIndex()));
                        }
                    };
                    startAnimation(animatorListenerAdapter);
                    return;
                }
        }
    }

    @Override
    protected void ensureItemsList() {
        if (items == null) {
            items = new ArrayList();
            // The texture entry is left out in debug mode, where no texture is chosen at random
            // either.
            if (!ClassRegistry.debugMode) {
                SimpleLayer simpleLayer = new SimpleLayer(null, "menus/menu_bg_texture.png", 501);
                items.add(simpleLayer);
            }
            SimpleLayer simpleLayer2 = new SimpleLayer(null, "menus/menu_bg_blur.png", 502);
            items.add(simpleLayer2);
            // With no pattern files, a single color entry with index 0 takes their place.
            if (menuPatterns == null || menuPatterns.length <= 0) {
                SimpleLayer simpleLayer3 = new SimpleLayer(null, "menus/menu_color.png", 0);
                items.add(simpleLayer3);
                return;
            }
            int i = 0;
            for (String str : menuPatterns) {
                // Pattern entries are numbered from 0 in listing order, and that number is also
                // their folder position in FOLDER_NAMES.
                SimpleLayer simpleLayer4 = new SimpleLayer(null, "patterns/menu/" + str, i);
                items.add(simpleLayer4);
                i++;
            }
        }
    }
}
