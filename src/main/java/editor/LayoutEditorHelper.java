/*
 * Collage editor drawn by a CollageGLView, with layouts taken from a level list sized by the
 * number of loaded images. initHelper picks selectedLayout from an intent extra or at random. The
 * layout menu (type 101) lets the user choose another, and random operation "10" picks one. Border
 * width and radius come from two sliders (type 102) with scale factors that the panel reverses
 * when it opens. BlurBgPartHelper and PartEHelper receive the listener from the base class, and
 * the random operations use id 32.
 */
package editor;

import shape.CollageLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.edit.EditContext;

import media.MediaItem;

import app.media2.PackageUtils;

import app.model.layer.Layer;
import app.model.layer.SimpleLayer;

import app.overlay3.FrameOverlay;

import app.part.BlurBgPartHelper;
import app.part.PartEHelper;

import app.editor.menu.PatternMenu;

import app.gl.ImageTransformBase;

import app.photopreview.RandomOpsActivity;
import app.photopreview.StringRes;
import app.photopreview.ViewIds;

import app.ui.ControlHelper;

import app.view.ViewListener;

import collage.base.BaseEditorGLSurfaceView;

import collage2.CollageGLView;

import itemcatalog.ItemCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LayoutEditorHelper extends BaseEditorHelper {
    /**
     * Kept across initHelper calls and non-null once initHelper has run.
     */
    protected CollageLayout selectedLayout;
    /**
     * Layouts built in initHelper. The layout menu also installs this list as mediaItems, so
     * selections there index into it.
     */
    private List templates;

    public LayoutEditorHelper(final EditContext ctx) {
        this(ctx, ctx.findViewById(ViewIds.rootId), null);
    }

    public LayoutEditorHelper(final EditContext ctx, final View view, final ViewListener viewListener) {
        super(ctx, view, viewListener);
    }

    @Override
    protected void setupTools() {
        filterHelper = new BlurBgPartHelper((EditContext)activity, this, (BaseEditorGLSurfaceView)glView);
        // The listener is passed after construction, so the helper's own constructor does not see
        // it.
        filterHelper.setListener(listener);
    }

    @Override
    protected void setupViews() {
        partHelper = new PartEHelper((EditContext)activity, this, (BaseEditorGLSurfaceView)glView);
        partHelper.setListener(listener);
        // One object serves as both the part helper and the sticker helper.
        stickerHelper = partHelper;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();

        // Random operations for this helper use id 32.
        randomOps = RandomOpsActivity.getRandomOpsSet(32, activity);
    }

    @Override
    public void applyImage(final Uri uri) {
        // A null URI does nothing. Otherwise imageUris must already hold an entry at index 0,
        // because set throws on an empty list.
        if (uri != null) {
            imageUris.set(0, uri);
            ((CollageGLView)glView).applyPendingImageFirst(uri);
        }
    }

    @Override
    public void applyRandomOps() {
        if (randomOps != null) {
            for (String s : (Set<String>) randomOps) {
                if ("10".equals(s)) {
                    // "10" sets a random layout with the recording flag false, "11" a random
                    // background pattern and "0" a random filter. Other strings are ignored.
                    selectedLayout = (CollageLayout)pickRandom(templates);
                    ((CollageGLView)glView).setLayout(selectedLayout, false);
                } else if ("11".equals(s)) {
                    ((PatternMenu) filterHelper).pickRandomBackground();
                } else if ("0".equals(s)) {
                    currentFilter = pickRandom(allFilters);
                    applyFilter();
                }
            }
        }

        // One render is requested after all steps, even when the set is null.
        glView.requestRender();
    }

    @Override
    public boolean isEditable() {
        return ((CollageGLView)glView).isEditable();
    }

    @Override
    public void reapplyOperation() {
        super.reapplyOperation();
        // The current filter is sent again after the base reapply.
        applyFilter();
    }

    /**
     * Unlike applyImage, this neither records the URI in imageUris nor uses the first-slot call.
     */
    @Override
    public void applyPickedImage(final Uri uri) {
        ((CollageGLView)glView).applyPendingImage(uri);
    }

    @Override
    protected void setupHelpers() {
        // Built once; menu order is layout, border, background, effect, draw, random, sticker,
        // resolution, text.
        if (toolItems == null) {
            toolItems = new ArrayList<>();

            toolItems.add(new SimpleLayer(activity.getString(StringRes.layoutLabel), "menus/menu_layout.png", 101));
            toolItems.add(new SimpleLayer(activity.getString(StringRes.borderLabel), "menus/menu_border_adjust.png", 102));
            toolItems.add(new SimpleLayer(activity.getString(StringRes.backgroundLabel), "menus/menu_bg_texture.png", 8));
            toolItems.add(new SimpleLayer(activity.getString(StringRes.effectLabel), "menus/menu_effect.png", 1));
            toolItems.add(new SimpleLayer(activity.getString(StringRes.drawLabel), "menus/menu_draw.png", 15));
            toolItems.add(new SimpleLayer(activity.getString(StringRes.randomLabel), "menus/menu_random.png", 11));
            toolItems.add(new SimpleLayer(activity.getString(StringRes.stickerLabel), "menus/menu_sticker.png", 10));
            toolItems.add(new SimpleLayer(activity.getString(StringRes.resoLabel), "menus/menu_reso.png", 3));
            toolItems.add(new SimpleLayer(activity.getString(StringRes.textLabel), "menus/menu_text.png", 5));
        }
    }

    protected void initHelper() {
        int maxTemplates = imageUris.size();

        // For example, 0 images and 4 overlays build the level list for 4.
        if (maxTemplates == 0) maxTemplates = overlays.size();

        // One level list per loaded image, falling back to overlays when none are loaded.
        templates = ItemCatalog.createLevelItems(maxTemplates);

        Intent intent = activity.getIntent();

        // The random index lies in [0, size). templates must be non-empty when no layout was kept,
        // or get fails.
        int index = (int)(Math.random() * templates.size());

        // An intent extra overrides the random choice.
        if (intent.getExtras() != null && intent.getExtras().containsKey("INTENT_TEMPLATE_INDEX")) {
            index = intent.getExtras().getInt("INTENT_TEMPLATE_INDEX");
        }

        // A layout already chosen is kept. It reaches the view only later, through setLayout in
        // applyRandomOps, onItemSelected or onRecordingChanged.
        if (selectedLayout == null) {
            // An out-of-range extra falls back to the first layout. For example, 5 templates and
            // an extra of 7 give index 0.
            if (index >= templates.size()) index = 0;
            selectedLayout = (CollageLayout)templates.get(index);
        }

        super.initHelper();

        // allFilters must hold at least one item by this point.
        currentFilter = (MediaItem)allFilters.get(0);
    }

    @Override
    protected void createGlView() {
        glView = new CollageGLView(activity, this, debugLog);
    }

    @Override
    public void onItemSelected(final int index) {
        // The selection is updated before dispatch for every menu. There is no range check here,
        // so index must be below mediaItems.size().
        selectedIndex = index;
        updateSelection(false);
        final MediaItem item = (MediaItem)mediaItems.get(index);

        switch (activeMenuId) {
            case 1:
                currentFilter = item;
                selectedIndex = index;
                applyFilter();
                break;
            case 101:
                // In the layout menu, mediaItems is templates (set when the grid opens), so the
                // cast to CollageLayout holds.
                selectedLayout = (CollageLayout)mediaItems.get(index);
                ((CollageGLView)glView).setLayout(selectedLayout, false);
                glView.requestRender();
                break;
            default:
                super.onItemSelected(index);
        }
    }

    @Override
    public void onRecordingChanged(boolean isRecording) {
        ((CollageGLView)glView).setLayout(selectedLayout, isRecording);
        super.onRecordingChanged(isRecording);
    }

    @Override
    public void onFirstSliderChanged(float n) {
        ((CollageGLView)glView).setBorderWidth(n / 20.0f);
    }

    @Override
    public void onSecondSliderChanged(float n) {
        ((CollageGLView)glView).setBorderRadius(n / 5.0f);
    }

    @Override protected ControlHelper helperForElement(final ImageTransformBase element) {
        if (element == null) {
            return null;
        } else if (element instanceof FrameOverlay) {
            // Frame overlays are edited by the part helper. Unlike the border editor,
            // handlesVisible is left unchanged.
            return partHelper;
        } else {
            return super.helperForElement(element);
        }
    }

    @Override
    public void onMenuItemClicked(final int id) {
        if (id >= toolItems.size()) return;
        final Layer layer = (Layer)toolItems.get(id);
        // Runs for every in-range position, including those passed to the parent.
        dismiss();

        switch (layer.getIndex()) {
            case 102:
                dismissModal(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(final Animator a) {
                        // Scales the current values back to slider units; for example, a width of
                        // 0.5 shows as 10.
                        toggleSliderPanel(102, ((CollageGLView)glView).getBorderWidth() * 20, (float)(((CollageGLView)glView).getBorderRadius() * 5));
                    }
                });
                break;
            case 101:
                dismissModal(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(final Animator a) {
                        mediaItems = templates;
                        // indexOf gives -1 when selectedLayout is not in the current templates
                        // list, so no cell is highlighted.
                        selectedIndex = templates.indexOf(selectedLayout);
                        toggleGridPanel(101);
                    }
                });
                break;
            default:
                super.onMenuItemClicked(id);
        }
    }

    @Override
    public void onMenuItemSelected(final int id) {
        if (id == ViewIds.addId) {
            // Counts empty overlays without resetting the current overlay id, then opens the
            // picker for that many once the modal is dismissed.
            final int numEmpty = ((CollageGLView)glView).getNumOfEmptyOverlays();

            if (numEmpty > 0) {
                final AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
                    public void onAnimationEnd(final Animator a) {
                        openPhotoPicker(numEmpty);
                    }
                };

                activeMenuId = -1;
                dismissModal(adapter);
            } else {
                PackageUtils.showCenteredToast(activity, activity.getString(StringRes.noSpaceMessage));
            }
        } else {
            super.onMenuItemSelected(id);
        }
    }
}
