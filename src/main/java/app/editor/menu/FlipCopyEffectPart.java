/*
 * Drives a menu for the selected image layer with four items: flip horizontally, flip vertically,
 * copy the layer, and adjust its scale with a slider. Menu items carry the fixed indices 207–210,
 * and onMenuItemClicked switches on these indices, not on the menu position. The slider maps its
 * 0..1 value to a base scale of 0.3..1.0 and applies it to the selected filter, which is reset
 * whenever a new filter is selected.
 */
package app.editor.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.photopreview.StringRes;

import app.edit.EditContext;

import app.ui.BaseEditorHelper;
import app.ui.ControlHelper;

import app.gl.ImageTransformBase;

import app.overlay.TaggedImageFilter;

import app.model.layer.Layer;
import app.model.layer.SimpleLayer;

import java.util.ArrayList;

import collage.base.BaseEditorGLSurfaceView;

public class FlipCopyEffectPart extends ControlHelper {
    private BaseEditorHelper editorHelper;
    public FlipCopyEffectPart(EditContext context, BaseEditorHelper aHelper, BaseEditorGLSurfaceView aSurfaceView) {
        super(context, aHelper, aSurfaceView);
        editorHelper = aHelper;
    }

    @Override
    public void onFirstSliderChanged(float aValue) {
        if (this.selectedFilter != null) {
            this.selectedFilter.setBaseScale(0.7f * aValue + 0.3f);
            controller.requestRender();
        }
    }

    @Override
    public void onMenuItemClicked(int aPosition) {
        if (aPosition < this.items.size()) {
            // Every action needs a selected filter and a controller; otherwise the click is
            // ignored.
            if (this.selectedFilter != null && controller != null) {
                Layer opType = (Layer) this.items.get(aPosition);
                switch (opType.getIndex()) {
                    case 207:
                        if (this.selectedFilter != null) {
                            this.selectedFilter.flipHorizontal();
                        }
                        controller.requestRender();
                        return;
                    case 208:
                        this.selectedFilter.flipVertical();
                        controller.requestRender();
                        return;
                    case 209:
                        if (this.selectedFilter != null) {
                            // Copy casts the selection to TaggedImageFilter and passes its label,
                            // so the selected filter must be of that type.
                            editorHelper.copyLayer(((TaggedImageFilter)selectedFilter).getLabel());
                            return;
                        }
                        return;
                    case 210:
                        startAnimation(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Inverts the slider mapping so the slider opens at the current
                                // scale: a scale of 0.65 gives (0.65 − 0.3) / 0.7 = 0.5.
                                setFloatValue(210, StringRes.valueLabel, (selectedFilter.getBaseScale() - 0.3f) / 0.7f);
                            }
                        });
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    protected void ensureItemsList() {
        if (this.items == null) {
            this.items = new ArrayList();
            this.items.add(new SimpleLayer(this.activity.getString(StringRes.flipHorizontal), "menus/flip_h.png", 207));
            this.items.add(new SimpleLayer(this.activity.getString(StringRes.flipVertical), "menus/flip_v.png", 208));
            this.items.add(new SimpleLayer(this.activity.getString(StringRes.adjust), "menus/menu_adjust.png", 210));
            this.items.add(new SimpleLayer(this.activity.getString(StringRes.copy), "menus/menu_copy.png", 209));
        }
    }

    @Override
    public void setSelectedFilter(ImageTransformBase aFilter) {
        super.setSelectedFilter(aFilter);
        isReady();
        // Clears the highlighted menu item each time the selection changes.
        setCurrentIndex(-1);
    }
}
