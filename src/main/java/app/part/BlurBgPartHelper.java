/*
 * Extends the pattern menu with a blurred-background option. A menu entry with id 101 opens the
 * blur background operations fetched from the editor view. Unless the menu is locked, that list
 * starts with a gallery entry, and tapping it starts a photo pick with request code 1005. Random
 * background selection can draw from the same list. A picked image URI becomes a BlurBackground
 * that is also kept as a fallback. The list is fetched again from the view on each use and held in
 * bgOps.
 */
package app.part;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.net.Uri;

import app.background.BlurBackground;
import app.edit.EditContext;
import app.editor.menu.PatternMenu;
import app.model.layer.Layer;
import app.model.layer.SimpleLayer;
import media.MediaItem;
import app.photopreview.StringRes;
import app.ui.BaseEditorHelper;
import collage.base.BaseEditorGLSurfaceView;
import collage.base.BaseEditorView;

import java.util.List;

public class BlurBgPartHelper extends PatternMenu {

    /**
     * Last background built from a picked URI; pickRandomBackground falls back to it when the view
     * offers no blur operations.
     */
    private BlurBackground uriBgOp;
    /**
     * Gallery entry built once in the constructor with id 102 and inserted at the top of the blur
     * list.
     */
    private final Layer addPhotoItem;
    private List bgOps;
    /**
     * Guards pickRandomBgOnce so it chooses a background at most once per instance.
     */
    private boolean bgPicked;

    public BlurBgPartHelper(EditContext ctx, BaseEditorHelper menuHelper, BaseEditorGLSurfaceView view) {
        super(ctx, menuHelper, view);
        addPhotoItem = new SimpleLayer(ctx.getString(StringRes.gallery), "menus/menu_add_photo.png", 102);
    }

    @Override
    public void pickRandomBackground() {
        // one call in four picks a blurred background instead of the default behaviour
        int rand = (int) (Math.random() * 4.0);
        // rand is 0 to 3 with equal odds, e.g. Math.random() 0.2 gives 0.8, truncated to 0.
        if (rand == 0) {
            bgOps = ((BaseEditorView) controller).getBlurBgOps();
            int size = bgOps.size();
            if (size > 0) {
                // With 3 operations and Math.random() 0.7, 3 * 0.7 = 2.1 gives index 2; since
                // random stays below 1 the index stays below size.
                int index = (int) (size * Math.random());
                selectedItem = (MediaItem) bgOps.get(index);
            } else {
                // If the list is empty and no URI background exists, selectedItem keeps its
                // previous value and applyCurrent reapplies that.
                if (uriBgOp != null) {
                    selectedItem = uriBgOp;
                }
            }
            applyCurrent();
        } else {
            super.pickRandomBackground();
        }
    }

    /**
     * Only sets selectedItem, without applying it; while the list is empty bgPicked stays false,
     * so a later call can still pick.
     */
    public void pickRandomBgOnce() {
        bgOps = ((BaseEditorView) controller).getBlurBgOps();
        int size = bgOps.size();
        if (size > 0) {
            if (!bgPicked) {
                int index = (int) (size * Math.random());
                selectedItem = (MediaItem) bgOps.get(index);
                bgPicked = true;
            }
        }
    }

    public void setUriBackground(Uri uri) {
        // Assigns both fields, so the URI background is selected now and remembered as the
        // fallback for random picks.
        selectedItem = uriBgOp = new BlurBackground(uri);
    }

    @Override
    public void onItemSelected(final int position) {
        if (position >= 0 && position < getItems().size()) {
            Object item = getItems().get(position);
            // In the blur list a SimpleLayer entry opens the gallery after the animation; every
            // other or out-of-range position goes to the parent.
            if (item instanceof SimpleLayer) {
                startAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pickPhoto(1005);
                    }
                });
                return;
            }
        }

        super.onItemSelected(position);
    }

    @Override
    public void onMenuItemClicked(int position) {
        if (position < items.size()) {
            Layer item = (Layer) items.get(position);
            int id = item.getIndex();
            if (id == 101) {
                startAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bgOps = ((BaseEditorView) controller).getBlurBgOps();

                        if (bgOps.size() > 0) {
                            if (!locked) {
                                // The gallery entry goes in at index 0 only when not locked, so
                                // blur operations then sit one position later in the shown list.
                                bgOps.add(0, addPhotoItem);
                            }
                            setItems(101, bgOps);
                        } else {
                            // With no blur operations the list step is skipped and the user goes
                            // straight to picking a photo.
                            pickPhoto(1005);
                        }
                    }
                });
            } else {
                super.onMenuItemClicked(position);
            }
        }
    }

    @Override
    protected void ensureItemsList() {
        super.ensureItemsList();
        // The blur entry is added only when the parent produced a list, and always as the first
        // menu entry.
        if (items != null) {
            SimpleLayer item = new SimpleLayer(null, "menus/menu_bg_photo.png", 101);
            items.add(0, item);
        }
    }
}
