/*
 * Single-background photo editor drawn by a BackgroundEditorView. It tracks three pieces of state:
 * the current filter, the current background operation (currentAssetFilter) and a border color.
 * Menu clicks go through onMenuItemClicked by layer type. The border tool opens a color panel
 * seeded with borderColor. The add tool opens the photo picker for as many photos as there are
 * empty overlays. The random tool's operations come from the set loaded on resume and run in
 * applyRandomOps.
 */
package editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.net.Uri;
import android.util.Log;

import app.edit.EditContext;

import media.MediaItem;

import app.media2.PackageUtils;

import app.model.layer.Layer;
import app.model.layer.SimpleLayer;

import app.overlay3.ColorBorderOverlay;

import app.part.BlurBgPartHelper;
import app.part.PartFPhotoHelper;

import app.editor.menu.PatternMenu;

import app.gl.ImageTransformBase;

import app.photopreview.RandomOpsActivity;
import app.photopreview.StringRes;
import app.photopreview.ViewIds;

import app.ui.ControlHelper;

import collage.base.BaseEditorGLSurfaceView;

import collage2.BackgroundEditorView;

import java.util.ArrayList;
import java.util.Set;

public class BorderColorEditorHelper extends BaseEditorHelper {
  /**
   * Last border color, set in initHelper and updated in onColorChanged. It is read back to seed
   * the color panel when the border tool opens.
   */
  private int borderColor;

  public BorderColorEditorHelper(EditContext ctx) {
    super(ctx);
  }

  @Override
  protected void setupTools() {
    filterHelper = new BlurBgPartHelper((EditContext)activity, this, (BaseEditorGLSurfaceView)glView);
  }

  @Override
  protected void setupViews() {
    partHelper = new PartFPhotoHelper((EditContext)activity, this, (BaseEditorGLSurfaceView)glView);
    stickerHelper = partHelper;
  }

  @Override
  public void onActivityResume() {
    super.onActivityResume();
    // The random-operations set is fetched again on every resume, using this helper's id 33.
    randomOps = RandomOpsActivity.getRandomOpsSet(33, activity);
  }

  @Override
  protected void initHelper() {
    super.initHelper();
    // allFilters must be non-empty here, or get(0) throws.
    currentFilter = (MediaItem)allFilters.get(0);
    // currentAssetFilter is null when there are no background operations.
    currentAssetFilter = assetFilters.isEmpty() ? null : (MediaItem)assetFilters.get(0);
    // Default border color as an ARGB int with full alpha 0xFF.
    borderColor = 0xFF954535;
  }

  @Override
  public void applyRandomOps() {
    if (randomOps != null) {
      // Each string picks one step: "1" is a random background operation, "11" a random background
      // pattern and "0" a random filter. Other strings are ignored. Steps run in the set's
      // iteration order.
      for (String s : (Set<String>) randomOps) {
        if ("1".equals(s)) {
          // The view receives currentAssetFilter as it stands after the pick.
          pickRandomAssetFilter();
          ((BackgroundEditorView)glView).setBgOperation(currentAssetFilter);
        } else if ("11".equals(s)) {
          ((PatternMenu) filterHelper).pickRandomBackground();
        } else if ("0".equals(s)) {
          pickRandomFilter();
          applyFilter();
        }
      }
    }
  }

  @Override protected void applyFilter() {
    // currentFilter goes straight to the GL view, with no other state changed.
    glView.setOperation(currentFilter);
  }

  @Override
  public void applyImage(final Uri uri) {
    applyPickedImage(uri);
  }

  @Override
  public void reapplyOperation() {
    // After the base reapply, the background operation is sent again before the filter. The
    // background operation is null when there are no asset filters.
    super.reapplyOperation();
    ((BackgroundEditorView)glView).setBgOperation(currentAssetFilter);
    applyFilter();
  }

  @Override
  public void applyPickedImage(final Uri uri) {
    Log.d("BaseEditorHelper", "changeImage");
    ((BackgroundEditorView)glView).replaceCurrentOverlay(uri);
  }

  @Override protected void createGlView() {
    // The view is a BackgroundEditorView, so the casts to it throughout this class hold.
    glView = new BackgroundEditorView(activity, this, debugLog);
  }

  @Override protected void setupHelpers() {
    // The list is built only once; later calls keep the existing items.
    if (toolItems == null) {
      toolItems = new ArrayList<>();

      // Each item holds a label, a menu icon asset and a layer type. onMenuItemClicked receives
      // the list position and switches on the layer type. Types 6 and 104 are handled here; the
      // rest go to the parent.
      toolItems.add(new SimpleLayer(activity.getString(StringRes.backgroundLabel), "menus/menu_bg_texture.png", 8));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.frameLabel), "menus/menu_frame.png", 2));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.effectLabel), "menus/menu_effect.png", 1));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.drawLabel), "menus/menu_draw.png", 15));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.stickerLabel), "menus/menu_sticker.png", 10));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.borderLabel), "menus/menu_frame.png", 6));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.randomLabel), "menus/menu_random.png", 11));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.textLabel), "menus/menu_text.png", 5));
      toolItems.add(new SimpleLayer(activity.getString(StringRes.addLabel), "menus/menu_add.png", 104));
    }
  }

  @Override
  public void onItemSelected(final int index) {
    // An index past mediaItems is ignored with no selection change.
    if (index < mediaItems.size()) {
      final MediaItem item = (MediaItem)mediaItems.get(index);

      // Menu 1 sets the filter and menu 2 the background operation. Other menus change nothing,
      // but every in-range index still refreshes the selection highlight.
      switch (activeMenuId) {
        case 1:
          currentFilter = item;
          selectedIndex = index;
          glView.setOperation(currentFilter);
          break;
        case 2:
          currentAssetFilter = item;
          selectedIndex = index;
          ((BackgroundEditorView)glView).setBgOperation(currentAssetFilter);
          break;
      }

      updateSelection(false);
    }
  }

  @Override public void onColorChanged(int color) {
    // Stored so that reopening the border panel shows this color.
    borderColor = color;
    ((BackgroundEditorView)glView).setBorderColor(color);
  }

  @Override protected ControlHelper helperForElement(final ImageTransformBase element) {
    if (element == null) {
      return null;
    } else if ( element instanceof ColorBorderOverlay) {
      // Border overlays turn the handles on and are edited by the part helper. A null element
      // gives no helper.
      handlesVisible = true;
      return partHelper;
    } else {
      return super.helperForElement(element);
    }
  }

  @Override
  public void onMenuItemClicked(final int id) {
    // id is a position in toolItems, not a layer type. Positions past the end are ignored.
    if (id >= toolItems.size()) return;
    final int layerType = ((Layer)toolItems.get(id)).getIndex();

    switch (layerType) {
      case 6:
        // The color panel opens only when the dismiss animation ends.
        dismissModal(new AnimatorListenerAdapter() {
          public void onAnimationEnd(final Animator a) {
            toggleSimplePanel(6, borderColor);
          }
        });
        break;
      case 104:
        ((BackgroundEditorView)glView).setCurOverlayId(-1);
        // numEmpty is final so the callback can use it after the animation. For example, 2 empty
        // overlays open the picker for 2 photos.
        final int numEmpty = ((BackgroundEditorView)glView).getNumOfEmptyOverlays();

        if (numEmpty > 0) {
          final AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
            public void onAnimationEnd(final Animator a) {
              openPhotoPicker(numEmpty);
            }
          };

          // Setting -1 means later item selections match no menu case while the picker is open.
          activeMenuId = -1;
          dismissModal(adapter);
        } else {
          // With no empty overlay, only a toast is shown.
          PackageUtils.showCenteredToast(activity, activity.getString(StringRes.noSpaceMessage));
        }
        break;
      default:
        super.onMenuItemClicked(id);
    }
  }

  @Override
  public void onMenuItemSelected(final int id) {
    // Same flow as layer type 104, but keyed on the add view id.
    if (id == ViewIds.addId) {
      ((BackgroundEditorView)glView).setCurOverlayId(-1);
      final int numEmpty = ((BackgroundEditorView)glView).getNumOfEmptyOverlays();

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
