/*
 * Runs the freehand drawing panel of the editor. A five-entry menu (delete, eraser, adjust,
 * sticker, color) picks a tool mode, and the slider, color and item callbacks update pen color,
 * pen size, eraser size or brush bitmap, store them in Prefs and push them to the DrawingView
 * through applyDrawSettings. refresh shows the undo/redo icons and reinitialises the view.
 * confirmSelection, once the base class reports nothing left to confirm, saves the canvas bitmap
 * to the controller and hides the view. bindView must run before any undo/redo state change
 * arrives, because that callback writes straight to the icons it looks up.
 */
package app.editor.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.base.Prefs;

import app.media.image.BitmapImageResource;

import app.model.layer.Layer;
import app.model.layer.SimpleLayer;

import app.photopreview.Drawables;
import app.photopreview.StringRes;
import app.photopreview.ViewIds;

import app.ui.BaseEditorHelper;
import app.ui.ControlHelper;

import app.edit.EditContext;

import collage.base.BaseEditorGLSurfaceView;

import com.android.view.drawing.DrawingView;

import crashlog.CrashReporter;

import ec.UnReManager;

import logging.Logger;

import kotlin.Unit;

import media.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class DrawingToolMenu extends ControlHelper {
    private final DrawingView drawingView;
    private final UnReManager unReManager;
    private View rootView;
    /**
     * Mode codes as used here: 1 takes penSize, 3 takes eraserSize, and 2 is set when a sticker
     * bitmap is picked.
     */
    private int toolMode;
    private int penColor;
    private int penSize;
    private int eraserSize;
    private Bitmap brushBitmap;
    private ImageView undoIcon;
    private ImageView redoIcon;
    /**
     * Filled by ensureItems with one BitmapImageResource per file under the "icons" asset folder;
     * onItemSelected reads entries back as MediaItem.
     */
    private List stickers;

    public DrawingToolMenu(EditContext context, BaseEditorHelper editorHelper, BaseEditorGLSurfaceView glSurfaceView, DrawingView drawView) {
        super(context, editorHelper, glSurfaceView);
        this.drawingView = drawView;
        // The manager reports undo/redo availability as untyped values, so they are cast to
        // Boolean before the icons are updated.
        this.unReManager = new UnReManager(((canUndo, canRedo) -> updateUndoRedoIcons(drawView, context, (Boolean) canUndo, (Boolean) canRedo)));
        // Sharing this one manager with the view is how stroke history changes reach the icon
        // callback above.
        drawView.setUnReManager(unReManager);
    }

    private void clearCanvas() {
        int curOpType = getCurrentIndex();
        Logger.debug("PartHelper", "clearCanvas() curOpType:" + curOpType);
        // -1 means no sub-panel is open. Otherwise the open one is confirmed first, which can also
        // save and hide the view when the base class has nothing left (see confirmSelection).
        if (curOpType != -1) {
            confirmSelection();
        }
        // Both the view's pixels and the controller's copy of the drawing are cleared, so neither
        // keeps the old strokes.
        drawingView.clearCanvas();
        controller.clearDrawing();
    }

    /**
     * saveCanvas(false) hands the current bitmap to controller.loadDrawing before the view is
     * hidden.
     */
    private void hideDrawingView() {
        drawingView.resetBrush();
        saveCanvas(false);
        drawingView.setVisibility(View.INVISIBLE);
    }

    private void initDrawView() {
        Logger.debug("PartHelper", "initDrawView()");
        drawingView.initPaints();
        // Values saved by earlier sessions win; the defaults apply only when a key was never
        // written.
        penColor = Prefs.peekInstance().getInt("DRAWING_PEN_COLOR", -4456213);
        penSize = Prefs.peekInstance().getInt("DRAWING_PEN_SIZE", 20);
        eraserSize = Prefs.peekInstance().getInt("DRAWING_ERASER_SIZE", 20);
        // Each init starts in mode 1, so a tool left selected earlier does not carry over.
        toolMode = 1;
        drawingView.setVisibility(View.VISIBLE);
        controller.clearDrawing();
        applyDrawSettings();
    }

    /**
     * Returns null because the manager expects a Kotlin Unit result that is never used. undoIcon
     * and redoIcon are dereferenced here, so bindView must already have run.
     */
    private Unit updateUndoRedoIcons(@Nullable DrawingView drawingView, EditContext editContext, Boolean canUndo, Boolean canRedo) {
        if (drawingView != null) {
            undoIcon.setImageDrawable(editContext.getResources().getDrawable(canUndo ? Drawables.undoEnabled : Drawables.undoDisabled));
            redoIcon.setImageDrawable(editContext.getResources().getDrawable(canRedo ? Drawables.redoEnabled : Drawables.redoDisabled));
        }
        return null;
    }

    private void onUndoClick(View view) {
        drawingView.undo();
    }

    private void onRedoClick(View view) {
        drawingView.redo();
    }

    private void applyDrawSettings() {
        // Mode 2 keeps size 0 and passes brushBitmap instead, so only modes 1 and 3 send a stroke
        // width.
        int size = 0;
        if (toolMode == 1) {
            size = penSize;
        } else if (toolMode == 3) {
            size = eraserSize;
        }
        drawingView.setBrush(penColor, size, brushBitmap, toolMode);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (rootView != null) {
            // rootView must be a ViewGroup, as set by bindView, or this cast fails.
            int childCount = ((ViewGroup) rootView).getChildCount();

            for (int i = 0; i < childCount; i++) {
                View childAt = ((ViewGroup) rootView).getChildAt(i);
                // Undo/redo are shown, the two option ids keep whatever visibility they have, and
                // every other child is hidden with GONE.
                if (childAt.getId() == ViewIds.undoIcon || childAt.getId() == ViewIds.redoIcon) {
                    childAt.setVisibility(View.VISIBLE);
                } else if (childAt.getId() == ViewIds.optionFirst || childAt.getId() == ViewIds.optionSecond) {
                    // option buttons keep their current visibility
                } else {
                    childAt.setVisibility(View.GONE);
                }
            }
        }

        // Runs after the base refresh, so the view is visible and the stored brush settings are
        // applied on each refresh.
        initDrawView();
    }

    /**
     * true passes the bitmap to controller.setDrawingBitmap, and false passes it to
     * controller.loadDrawing.
     */
    public void saveCanvas(boolean z) {
        Bitmap bitmap = drawingView.getBitmap();
        if (z) {
            controller.setDrawingBitmap(bitmap);
        } else {
            controller.loadDrawing(bitmap);
        }
    }

    public void bindView(View rootPoser) {
        rootView = rootPoser;
        undoIcon = rootPoser.findViewById(ViewIds.undoIcon);
        redoIcon = rootPoser.findViewById(ViewIds.redoIcon);
        undoIcon.setOnClickListener(view -> onUndoClick(view));
        redoIcon.setOnClickListener(view -> onRedoClick(view));
    }

    @Override
    public void onColorChanged(int color) {
        // OR with 0xFF000000 forces full opacity: a picked 0x00FF0000 is stored and used as
        // 0xFFFF0000.
        penColor = color | 0xFF000000;
        Prefs.peekInstance().setInt("DRAWING_PEN_COLOR", penColor);
        applyDrawSettings();
    }

    @Override
    protected void ensureItems() {
        super.ensureItems();
        stickers = new ArrayList();
        try {
            // A listing or load failure is logged, and stickers keeps whatever was added before
            // it.
            String[] resIcons = activity.getAssets().list("icons");
            for (String resIcon : resIcons) {
                BitmapImageResource sticker = new BitmapImageResource("icons/" + resIcon);
                stickers.add(sticker);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onItemSelected(int position) {
        int currentViewIndex = getCurrentIndex();
        // Acts only while the sticker panel (505) is current, so taps in other panels leave the
        // brush unchanged.
        if (position < getItems().size() && currentViewIndex == 505) {
            brushBitmap = ((MediaItem) stickers.get(position)).getBitmap();
            toolMode = 2;
            applyDrawSettings();
            setSelectedIndex(position);
            setVisible(false);
        }
    }

    @Override
    public void onFirstSliderChanged(float value) {
        int currentViewIndex = getCurrentIndex();
        if (currentViewIndex == 504) {
            // Slider value times 60, truncated: 0.5 gives 30. onMenuItemClicked divides by 60 to
            // show it again, so 30 comes back as 0.5.
            eraserSize = (int) (value * 60.0f);
            Prefs.peekInstance().setInt("DRAWING_ERASER_SIZE", eraserSize);
        } else if (currentViewIndex == 503) {
            penSize = (int) (value * 60.0f);
            Prefs.peekInstance().setInt("DRAWING_PEN_SIZE", penSize);
        }
        applyDrawSettings();
    }

    @Override
    public void onMenuItemClicked(int i) {
        // Every click first returns to mode 1; the eraser entry switches to mode 3 only after its
        // animation ends.
        if (i < items.size()) {
            toolMode = 1;
            switch (((Layer) items.get(i)).getIndex()) {
                case 501:
                    // Settings and panel content change in onAnimationEnd, after the menu
                    // animation has finished.
                    startAnimation(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            applyDrawSettings();
                            notifyScroll(501, penColor);
                        }
                    });
                    break;
                // Delete acts at once, with no animation.
                case 502:
                    clearCanvas();
                    break;
                case 503:
                    startAnimation(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            applyDrawSettings();
                            setFloatValue(503, StringRes.adjust, (1.0f * penSize) / 60.0f);
                        }
                    });
                    break;
                case 504:
                    startAnimation(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            toolMode = 3;
                            applyDrawSettings();
                            setFloatValue(504, StringRes.eraser, (1.0f * eraserSize) / 60.0f);
                        }
                    });
                    break;
                case 505:
                    startAnimation(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            applyDrawSettings();
                            setItems(505, stickers);
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void ensureItemsList() {
        if (items == null) {
            items = new ArrayList();
            // Menu order differs from the code order; onMenuItemClicked dispatches on each layer's
            // index, not on its position.
            SimpleLayer deleteLayer = new SimpleLayer(activity.getString(StringRes.delete), "menus/menu_delete.png", 502);
            items.add(deleteLayer);
            SimpleLayer eraserLayer = new SimpleLayer(activity.getString(StringRes.eraser), "menus/menu_eraser.png", 504);
            items.add(eraserLayer);
            SimpleLayer adjustLayer = new SimpleLayer(activity.getString(StringRes.adjust), "menus/menu_adjust.png", 503);
            items.add(adjustLayer);
            SimpleLayer stickerLayer = new SimpleLayer(activity.getString(StringRes.sticker), "menus/menu_sticker.png", 505);
            items.add(stickerLayer);
            SimpleLayer colorLayer = new SimpleLayer(activity.getString(StringRes.color), "menus/menu_color.png", 501);
            items.add(colorLayer);
        }
    }

    @Override
    public boolean confirmSelection() {
        // Leaving the eraser panel returns the brush to mode 1 before the base class confirms.
        if (getCurrentIndex() == 504) {
            toolMode = 1;
            applyDrawSettings();
        }
        boolean confirmSelection = super.confirmSelection();
        // false from the base class ends drawing: the bitmap goes to controller.loadDrawing, the
        // toolbar is refreshed and the undo/redo icons are hidden.
        if (!confirmSelection) {
            hideDrawingView();
            renderView.refreshToolbar();
            if (undoIcon != null) {
                undoIcon.setVisibility(View.GONE);
            }
            if (redoIcon != null) {
                redoIcon.setVisibility(View.GONE);
            }
        }
        return confirmSelection;
    }
}
