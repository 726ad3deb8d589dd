/*
 * Template collage editor drawn by a CollageEditorView, with a ThumbnailArranger that shows guides
 * over the editor. Templates come from a group list sized by the number of loaded images. Each
 * layout change sends the layout, calls onLayoutChanged(false) and recycles overlays. Guides turn
 * on when a FitPhotoOverlay is selected or a CellSplitView segment updates, and are rearranged on
 * the UI thread from the view's viewport. They are hidden when handles clear, on other removals,
 * or when no overlay activates them. Random operations use id 31.
 */
package editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import app.edit.EditContext;

import app.editor.menu.PatternMenu;

import app.fuzzy.CellSplitView;

import app.gl.ImageTransformBase;

import app.layout.ThumbnailArranger;

import media.MediaItem;

import app.media2.PackageUtils;

import app.model.layer.Layer;
import app.model.layer.SimpleLayer;

import app.overlay3.FitPhotoOverlay;

import app.part.BlurBgPartHelper;
import app.part.PartDHelper;

import app.photopreview.RandomOpsActivity;
import app.photopreview.StringRes;
import app.photopreview.ViewIds;

import app.ui.ControlHelper;

import app.view.ViewListener;

import collage.base.BaseEditorGLSurfaceView;

import collage2.CollageEditorView;

import itemcatalog.ItemCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TemplateEditorHelper extends BaseEditorHelper {
  /**
   * Built from the view given to the constructor, after the base constructor has returned.
   */
  private final ThumbnailArranger guideController;
  private List templates;
  /**
   * Non-null once initHelper has run, and sent to the view there and on every layout change.
   */
  protected MediaItem currentLayout;

  public TemplateEditorHelper(final EditContext ctx) {
    this(ctx, ctx.findViewById(ViewIds.rootId), null);
  }

  public TemplateEditorHelper(final EditContext ctx, final View view, final ViewListener viewListener) {
    super(ctx, view, viewListener);

    guideController = new ThumbnailArranger(view);

    // Reset the guides once, after the editor view has been laid out.
    glView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                guideController.reset();
                // Removing the listener inside its own callback is what limits the reset to one
                // call.
                glView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              }
            });
  }

  private void updateViewPort() {
    RectF viewport = ((CollageEditorView)glView).getViewPort();
    // Guides are placed from the view's viewport rectangle, its size and the surface x offset.
    guideController.arrange(viewport, glView.getWidth(), glView.getHeight(), surfaceOffsetX);
  }

  private void handleEvent(ImageTransformBase element) {
    // A CellSplitView turns the guides on and rearranges them. Other elements go to the base
    // update handling.
    if(element instanceof CellSplitView) {
      guideController.setActive(true);
      postViewPortUpdate();
    } else {
      super.onSegmentUpdated(element);
    }
  }

  private void postViewPortUpdate() {
    // runOnUiThread runs the update at once when already on the UI thread and posts it otherwise.
    activity.runOnUiThread(this::updateViewPort);
  }

  @Override
  public void onSegmentUpdated(final ImageTransformBase element) {
    // All update handling, including the base call, runs on the UI thread.
    activity.runOnUiThread(() -> handleEvent(element));
  }

  @Override
  protected void setupTools() {
    filterHelper = new BlurBgPartHelper((EditContext)activity, this, (BaseEditorGLSurfaceView)glView);
    filterHelper.setListener(listener);
  }

  @Override
  protected void setupViews() {
    partHelper = new PartDHelper((EditContext)activity, this, (BaseEditorGLSurfaceView)glView);
    partHelper.setListener(listener);
    stickerHelper = partHelper;
  }

  @Override
  public void onSegmentRemoved(ImageTransformBase element) {
    // While guides are active, removing a CellSplitView only rearranges them, and the base removal
    // handling is skipped. Any other case hides the guides on the UI thread and runs the base
    // handling on the calling thread.
    if(guideController.getActive() && element instanceof CellSplitView) {
      postViewPortUpdate();
    } else {
      activity.runOnUiThread(guideController::hide);
      super.onSegmentRemoved(element);
    }
  }

  @Override
  public void onActivityResume() {
    super.onActivityResume();

    // Random operations for this helper use id 31.
    randomOps = RandomOpsActivity.getRandomOpsSet(31, activity);
  }

  @Override
  public void applyImage(final Uri uri) {
    // Both entry points replace the image in the current overlay.
    applyPickedImage(uri);
  }

  @Override
  public void applyRandomOps() {
    if (randomOps != null) {
      for (String s : (Set<String>) randomOps) {
        if ("10".equals(s)) {
          // "10" picks a random layout and recycles overlays, "11" a random background pattern and
          // "0" a random filter.
          applyLayout();
        } else if ("11".equals(s)) {
            ((PatternMenu) filterHelper).pickRandomBackground();
        } else if ("0".equals(s)) {
          currentFilter = pickRandom(allFilters);
          applyFilter();
        }
      }
    }

    // One render follows all steps, because applyLayout itself requests none.
    glView.requestRender();
  }

  @Override protected void applyFilter() {
    glView.setOperation(currentFilter);
  }

  @Override
  public boolean isEditable() {
    return ((CollageEditorView)glView).isEditable();
  }

  @Override
  public void reapplyOperation() {
    super.reapplyOperation();
    applyFilter();
  }

  @Override
  public void applyPickedImage(final Uri uri) {
    ((CollageEditorView)glView).replaceOverlayImage(uri);
  }

  @Override protected void clearHandles() {
    // Guides are hidden before the base class clears the handles.
    guideController.hide();
    super.clearHandles();
  }

  @Override
  protected void setupHelpers() {
    // Built once. Text comes before resolution here, unlike the layout editor.
    if (toolItems == null) {
      toolItems = new ArrayList<>();

      toolItems.add(new SimpleLayer(activity.getString(StringRes.layoutLabel), "menus/menu_layout.png", 101));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.borderLabel), "menus/menu_border_adjust.png", 102));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.backgroundLabel), "menus/menu_bg_texture.png", 8));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.effectLabel), "menus/menu_effect.png", 1));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.drawLabel), "menus/menu_draw.png", 15));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.randomLabel), "menus/menu_random.png", 11));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.stickerLabel), "menus/menu_sticker.png", 10));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.textLabel), "menus/menu_text.png", 5));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.resoLabel), "menus/menu_reso.png", 3));
    }
  }

  @Override
  protected void initHelper() {
    // One template group per loaded image, falling back to overlays when none are loaded. For
    // example, 3 images give templates for 3 cells.
    int maxTemplates = imageUris.size();

    if (maxTemplates == 0) maxTemplates = overlays.size();

    templates = ItemCatalog.createGroupItems(maxTemplates);

    Intent intent = activity.getIntent();
    // The random index lies in [0, size); an intent extra overrides it.
    int index = (int)(Math.random() * templates.size());

    if (intent.getExtras() != null) {
      final Bundle extras = intent.getExtras();
      if (extras.containsKey("INTENT_TEMPLATE_INDEX")) {
        index = extras.getInt("INTENT_TEMPLATE_INDEX");
      }
    }

    // A kept layout is not replaced, but it is still sent to the view right after this block and
    // before the base init runs. For example, an extra of 9 with 4 templates selects the first
    // one.
    if (currentLayout == null) {
      if (index >= templates.size()) index = 0;
      currentLayout = (MediaItem)templates.get(index);
    }

    ((CollageEditorView)glView).setLayout(currentLayout);
    super.initHelper();

    // allFilters must hold at least one item by this point.
    currentFilter = (MediaItem)allFilters.get(0);
  }

  @Override
  protected void createGlView() {
    glView = new CollageEditorView(activity, this, debugLog);
  }

  @Override
  public void onItemSelected(final int index) {
    // The selection is updated before dispatch for every menu, with no range check on index.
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
        // Same three-step sequence as applyLayout, followed here by a render request.
        currentLayout = (MediaItem)mediaItems.get(index);
        ((CollageEditorView)glView).setLayout(currentLayout);
        ((CollageEditorView)glView).onLayoutChanged(false);
        ((CollageEditorView)glView).recycleOverlays();
        glView.requestRender();
        break;
      default:
        super.onItemSelected(index);
    }
  }

  private void applyLayout() {
    // Picks from templates, so each random layout matches the current image count.
    currentLayout = pickRandom(templates);
    ((CollageEditorView)glView).setLayout(currentLayout);
    ((CollageEditorView)glView).onLayoutChanged(false);
    ((CollageEditorView)glView).recycleOverlays();
  }

  @Override
  public void onFirstSliderChanged(float n) {
    ((CollageEditorView)glView).setBorderWidth(n / 20.0f);
    glView.requestRender();
  }

  @Override
  public void onSecondSliderChanged(float n) {
    ((CollageEditorView)glView).setBorderRadius(n / 10.0f);
    // The radius divides by 10 here, not 5 as in the layout editor; for example, a slider value of
    // 30 gives 3.0. The border panel multiplies by 10 to show it.
    glView.requestRender();
  }

  @Override protected ControlHelper helperForElement(final ImageTransformBase element) {
    ControlHelper controlHelper = null;

    // Guides start inactive on every call, and only a FitPhotoOverlay turns them on. They are then
    // rearranged or hidden, so a null element both hides them and returns no helper.
    guideController.setActive(false);

    if (element == null) {
      controlHelper = null;
    } else if (element instanceof FitPhotoOverlay) {
      guideController.setActive(true);
      controlHelper = partHelper;
    } else {
      controlHelper = super.helperForElement(element);
    }
    if (guideController.getActive()) {
      postViewPortUpdate();
    } else {
      guideController.hide();
    }

    return controlHelper;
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
            // Scales the current width and radius back to slider units, by 20 and 10.
            toggleSliderPanel(102, ((CollageEditorView)glView).getBorderWidth() * 20, (float)(((CollageEditorView)glView).getBorderRadius() * 10));
          }
        });
        break;
      case 101:
          dismissModal(new AnimatorListenerAdapter() {
              public void onAnimationEnd(final Animator a) {
                  mediaItems = templates;
                  // indexOf gives -1 when currentLayout is not in the current templates list.
                  selectedIndex = templates.indexOf(currentLayout);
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
      // Counts empty overlays on the CollageEditorView; with none, only a toast is shown.
      final int numEmpty = ((CollageEditorView)glView).getNumOfEmptyOverlays();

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
