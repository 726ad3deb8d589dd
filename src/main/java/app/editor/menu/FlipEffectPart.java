/*
 * Drives a flip-and-scale menu for the selected image layer: flip horizontally (207), flip
 * vertically (208), and adjust (209), which opens a slider. The slider maps 0..1 to a base scale
 * of 0.3..1.0 on the selected filter and asks the controller to redraw. When the adjust panel
 * opens, it inverts that mapping so the slider starts at the filter's current scale.
 */
package app.editor.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.photopreview.StringRes;

import app.edit.EditContext;

import app.ui.BaseEditorHelper;
import app.ui.ControlHelper;

import app.gl.ImageTransformBase;

import app.model.layer.Layer;
import app.model.layer.SimpleLayer;

import java.util.ArrayList;

import collage.base.BaseEditorGLSurfaceView;

public class FlipEffectPart extends ControlHelper {
    public FlipEffectPart(EditContext context, BaseEditorHelper aHelper, BaseEditorGLSurfaceView aSurfaceView) {
        super(context, aHelper, aSurfaceView);
    }

    @Override
    public void onFirstSliderChanged(float aValue) {
        if (this.selectedFilter != null) {
            // A slider value of 0.5 gives a scale of 0.3 + 0.35 = 0.65.
            this.selectedFilter.setBaseScale((0.7f * aValue) + 0.3f);
            controller.requestRender();
        }
    }

    @Override
    public void onMenuItemClicked(int aPosition) {
        if (aPosition < this.items.size()) {
            // Clicks are ignored until a filter is selected and a controller is set.
            if (this.selectedFilter != null && controller != null) {
                Layer opType = (Layer) this.items.get(aPosition);
                isReady();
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
                        startAnimation(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Reads the scale only once the animation ends and converts it
                                // back to the slider range, so a scale of 1.0 shows as 1.0 and 0.3
                                // shows as 0.
                                setFloatValue(209, StringRes.valueLabel, (selectedFilter.getBaseScale() - 0.3f) / 0.7f);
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
            this.items.add(new SimpleLayer(this.activity.getString(StringRes.adjust), "menus/menu_adjust.png", 209));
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
