/*
 * Drives the menu for collage parts drawn as FitPhotoOverlay. Tapping a part calls selectFilter,
 * which either finishes a pending swap or builds the menu. A part with a photo gets edit entries:
 * effect, flips, gallery, swap, rotate and tilt. An empty part gets color, camera and gallery
 * entries. menuState records which of the two menus is shown, so the list is rebuilt only when the
 * kind of part changes. Swapping takes two steps: the swap entry sets pendingSwap, and the next
 * tapped part trades places with the part at partIndex. confirmSelection clears a swap that was
 * never finished.
 */
package app.part;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.base.BaseApp;
import app.base.ClassRegistry;
import app.edit.EditContext;
import app.gl.ImageTransformBase;
import logging.Logger;
import app.model.layer.Layer;
import app.model.layer.SimpleLayer;
import app.overlay3.FitPhotoOverlay;
import app.photopreview.StringRes;
import app.ui.BaseEditorHelper;
import collage.base.BaseEditorGLSurfaceView;

public class PartDHelper extends PartHelper {
    /**
     * Set when the swap entry's animation ends and consumed by the next selectFilter call for a
     * FitPhotoOverlay.
     */
    private boolean pendingSwap;

    public PartDHelper(EditContext ctx, BaseEditorHelper menuHelper, BaseEditorGLSurfaceView view) {
        super(ctx, menuHelper, view);
    }

    @Override
    public void selectFilter(ImageTransformBase interactive) {
        if (interactive instanceof FitPhotoOverlay) {
            final FitPhotoOverlay op = (FitPhotoOverlay) interactive;

            // The value from getFillColor serves as this part's index for swapping and for
            // partIndex.
            final int index = op.getFillColor();

            if (pendingSwap) {
                // Example: part 2 is selected, swap is tapped, then part 5 is tapped; overlays 2
                // and 5 trade places, partIndex becomes 5, and the menu is left unchanged.
                controller.swapOverlays(partIndex, index);
                controller.requestRender();
                partIndex = index;
                pendingSwap = false;
                return;
            }

            Logger.debug("PartHelper", "showMenu() selectedOverlay:" + selectedFilter + " partDOverlay:" + op);

            selectedFilter = op;

            currentCommand = -1;
            setCurrentIndex(-1);

            partIndex = index;

            Logger.debug("PartHelper", "showMenu() menus.size:" + items.size());

            // Keeps the current list when it already fits the part: state 1 for a part with a
            // photo, or state 2 with a non-empty list for an empty part. Because && binds tighter
            // than ||, the size check applies only to the empty-part case.
            if (op.hasSource() && menuState == 1 || !op.hasSource() && menuState == 2 && items.size() > 0) {

                //do nothing
            } else {
                items.clear();

                FitPhotoOverlay pop = (FitPhotoOverlay) this.selectedFilter;

                if (pop.hasSource()) {
                    // A dark theme leaves out the effect entry.
                    if (!ClassRegistry.darkTheme) {
                        items.add(new SimpleLayer(activity.getString(StringRes.effect), "menus/menu_effect.png", 204));
                    }
                    items.add(new SimpleLayer(activity.getString(StringRes.flipHorizontal), "menus/flip_h.png", 207));
                    items.add(new SimpleLayer(activity.getString(StringRes.flipVertical), "menus/flip_v.png", 208));
                    // A locked editor gets neither the gallery entry nor the tilt entry; tilt also
                    // needs a registered tilt editor.
                    if (!locked) {
                        items.add(new SimpleLayer(activity.getString(StringRes.photoGallery), "menus/part_gallery.png", 203));
                    }
                    items.add(new SimpleLayer(activity.getString(StringRes.swap), "menus/menu_swap.png", 201));
                    items.add(new SimpleLayer(activity.getString(StringRes.rotateRight), "menus/menu_rotate_right.png", 209));
                    if (!locked && ClassRegistry.tiltEditorActivity != null) {
                        items.add(new SimpleLayer(activity.getString(StringRes.tilt), "menus/menu_tilt.png", 210));
                    }

                    // Extra entries from supportedMenuItems are appended only on devices reported
                    // as high-memory.
                    if (BaseApp.isHighMemory(activity)) {
                        items.addAll(supportedMenuItems);
                    }

                    menuState = 1;
                } else {
                    items.add(new SimpleLayer(activity.getString(StringRes.color), "menus/menu_color.png", 206));
                    if (ClassRegistry.captureActivityClass != null) {
                        items.add(new SimpleLayer(activity.getString(StringRes.camera), "menus/part_camera.png", 205));
                    }
                    items.add(new SimpleLayer(activity.getString(StringRes.gallery), "menus/part_gallery.png", 202));

                    menuState = 2;
                }

                // Called only after a rebuild, so an unchanged list is not refreshed again.
                refresh();
            }
        } else {
            // Any other overlay type clears the selection but leaves items and menuState as they
            // were.
            selectedFilter = null;
        }
    }

    @Override
    public void onColorChanged(int color) {
        ((FitPhotoOverlay) selectedFilter).setBorderColor(color);
        // The cast assumes the selection is still a FitPhotoOverlay; the new border color is shown
        // only after the requested render.
        controller.requestRender();
    }

    @Override
    public boolean confirmSelection() {
        // Dropping the flag first means a swap started before confirming cannot act on a later
        // tap.
        pendingSwap = false;
        return super.confirmSelection();
    }


    @Override
    public void onMenuItemClicked(int position) {
        Logger.debug("PartHelper", "onMenuClick() position:" + position + " menu.size:" + items.size());
        if (position >= items.size()) {
            return;
        }

        Layer item = (Layer) items.get(position);

        // Ids 201, 202, 203 and 206 are handled here; every other id falls through to PartHelper.
        switch (item.getIndex()) {
            case 201:
                startAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pendingSwap = true;
                        setLabel(activity.getString(StringRes.swapLabel));
                    }
                });
                break;
            case 202:
            case 203:
                startAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Both the empty-part gallery (202) and the photo-part gallery (203) pick
                        // with request code 1002.
                        pickPhoto(1002);
                    }
                });
                break;
            case 206:
                // The border color is read at click time, before the animation, and passed to
                // notifyScroll with id 206.
                final int color = ((FitPhotoOverlay) selectedFilter).getBorderColor();
                startAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        notifyScroll(206, color);
                    }
                });
                break;
            default:
                super.onMenuItemClicked(position);
                break;
        }
    }
}
