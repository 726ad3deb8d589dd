/*
 * Builds a single edit menu for collage parts drawn as ColorBorderOverlay: effect, flips, tilt and
 * optional extra entries. Unlike the other part helpers it has no swap, gallery, camera or color
 * entries. Its menu never depends on whether the part has a photo. menuState 1 marks the list as
 * built.
 */
package app.part;

import app.base.BaseApp;
import app.base.ClassRegistry;
import app.edit.EditContext;
import app.gl.ImageTransformBase;
import logging.Logger;
import app.model.layer.SimpleLayer;
import app.overlay3.ColorBorderOverlay;
import app.photopreview.StringRes;
import app.ui.BaseEditorHelper;
import collage.base.BaseEditorGLSurfaceView;
import collage2.BackgroundEditorView;

public class PartFPhotoHelper extends PartHelper {
    public PartFPhotoHelper(EditContext ctx, BaseEditorHelper menuHelper,
                            BaseEditorGLSurfaceView view) {
        super(ctx, menuHelper, view);
    }

    @Override
    public void selectFilter(ImageTransformBase interactive) {
        Logger.debug("PartHelper", "PartFPhotoHelper showMenu() ");
        if (interactive instanceof ColorBorderOverlay) {
            selectedFilter = interactive;

            currentCommand = -1;
            setCurrentIndex(-1);

            ColorBorderOverlay pop = (ColorBorderOverlay) this.selectedFilter;
            // partIndex and the view's current overlay id follow every tapped part, also while
            // the menu is kept.
            partIndex = pop.getPositionIndex();
            ((BackgroundEditorView) controller).setCurOverlayId(partIndex);

            // The list is kept while menuState is 1 and non-empty; PartHelper.confirmSelection
            // resets menuState to 0, which forces a rebuild here.
            if (menuState == 1 && items.size() > 0) {
            } else {
                items.clear();

                // A wide layout leaves out the effect entry; no entry here depends on the locked
                // flag.
                if (!ClassRegistry.wideLayout) {
                    items.add(new SimpleLayer(activity.getString(StringRes.effect), "menus/menu_effect.png", 204));
                }

                items.add(new SimpleLayer(activity.getString(StringRes.flipHorizontal), "menus/flip_h.png", 207));
                items.add(new SimpleLayer(activity.getString(StringRes.flipVertical), "menus/flip_v.png", 208));
                if (ClassRegistry.tiltEditorActivity != null) {
                    items.add(new SimpleLayer(activity.getString(StringRes.tilt), "menus/menu_tilt.png", 210));
                }

                if (BaseApp.isHighMemory(activity)) {
                    items.addAll(supportedMenuItems);
                }

                menuState = 1;
                refresh();
            }
        } else {
            selectedFilter = null;
        }
    }
}
