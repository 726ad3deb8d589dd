/*
 * Base for the collage part menus, handling the entries that all part helpers share. These cover
 * an effect list (204), rotate and flips, a tilt editor and a camera. Choosing an effect stores it
 * on the overlay and hides the menu. The part is then rendered offscreen at its source size
 * through a TextureIdFilter, and the resulting bitmap replaces the overlay's texture. A null
 * bitmap falls back to the external filters editor unless the editor is locked. loadMenus replays
 * each photo part's command history. External editors receive the part's photo list and a cache
 * output path.
 */
package app.part;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.base.ClassRegistry;
import app.edit.EditContext;
import app.editor.menu.BaseEffectPart;
import app.gl.GlImageOverlay;
import app.gl.ImageTransformBase;
import logging.Logger;
import app.media2.FileUtils;
import app.media2.PackageUtils;
import app.model.layer.Layer;
import media.MediaItem;
import app.overlay.TextureIdFilter;
import app.overlay3.OpenGLOverlay;
import photo.PhotoFileUtils;
import app.ui.BaseEditorHelper;
import collage.base.BaseEditorGLSurfaceView;
import collage.base.BaseEditorView;
import crashlog.CrashReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class PartHelper extends BaseEffectPart {
    /**
     * 0 means no part menu is built; subclasses set 1 for a photo-part menu and 2 for an
     * empty-part menu, and confirmSelection resets it to 0.
     */
    int menuState;
    /**
     * Effect list taken from getSavedItems in ensureItems; shown as list 204 and indexed by
     * applyEffectAt.
     */
    protected List menuEffects;
    /**
     * Set by subclasses on each part tap; names the cache output file and is the first side of a
     * swap.
     */
    protected int partIndex;

    PartHelper(EditContext ctx, BaseEditorHelper menuHelper, BaseEditorGLSurfaceView view) {
        super(ctx, menuHelper, view);
    }

    private void putCollageExtras(Intent intent) {
        // The photo list comes from the selected part's URI, so selectedFilter must be set before
        // any editor is launched.
        intent.putParcelableArrayListExtra("INTENT_IMAGE_MODELS", (ArrayList) PhotoFileUtils.getPhotoList(selectedFilter.getUri()));

        // One cache file per part, e.g. partIndex 3 writes to collage_part_3.jpg.
        File file = FileUtils.createCacheFile("collage_part_" + partIndex + ".jpg", false);
        intent.putExtra("INTENT_OUT_PATH", file.getAbsolutePath());
    }

    private void launchCamera() {
        // Both the splash class and the capture class must be registered; the splash activity is
        // started with the capture class as an extra.
        if (ClassRegistry.splashActivityClass == null || ClassRegistry.captureActivityClass == null) {
            Logger.warn("PartHelper", "CM.splashScreen && filtersCameraActivity not injected");
            return;
        }

        try {
            final Intent intent = new Intent(activity, ClassRegistry.splashActivityClass);
            intent.putExtra("SplashScreen", ClassRegistry.captureActivityClass);
            intent.putExtra("INTENT_DONE_TO_FINISH", true);
            activity.startActivityForResult(1001, intent);
        } catch (Exception e) {
            // Any failure to start the camera shows a toast and is reported, instead of
            // propagating.
            PackageUtils.showCenteredToast(activity, "No permission to open camera.");
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    private void launchFiltersEditor() {
        if (ClassRegistry.filtersEditorActivity == null) {
            Logger.warn("PartHelper", "CM.filtersEditorActivity not injected");
            return;
        }

        try {
            final Intent intent = new Intent(activity, ClassRegistry.filtersEditorActivity);
            putCollageExtras(intent);
            intent.putExtra("INTENT_DONE_TO_FINISH", true);
            intent.putExtra("INTENT_PBO_RENDER", false);
            activity.startActivityForResult(2001, intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    private void launchTiltEditor() {
        if (ClassRegistry.tiltEditorActivity == null) {
            Logger.warn("PartHelper", "CM.tiltEditorActivity not injected");
            return;
        }

        try {
            final Intent intent = new Intent(activity, ClassRegistry.tiltEditorActivity);
            putCollageExtras(intent);
            intent.putExtra("INTENT_DONE_TO_FINISH", true);
            intent.putExtra("INTENT_PBO_RENDER", false);
            activity.startActivityForResult(1006, intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    private void renderEffect(MediaItem operations, int w, int h) {
        // The viewport matches the offscreen target so the filter fills the whole output.
        GLES20.glViewport(0, 0, w, h);
        // The filter draws from the texture returned by getOriginalTextureId on the part's texture
        // unit, with the chosen operations as its filter list.
        int originalTextureId = ((OpenGLOverlay) selectedFilter).getOriginalTextureId();
        int textureUnit = ((GlImageOverlay) selectedFilter).getTextureUnit();
        TextureIdFilter filter = new TextureIdFilter(textureUnit, originalTextureId);
        filter.setViewSize(w, h);
        filter.setFilterList(operations);
        filter.drawContent();
    }

    private void applyBitmap(final Bitmap bitmap) {
        ((OpenGLOverlay) selectedFilter).replaceTexture(bitmap);
        controller.requestRender();
    }

    private void onRenderedBitmap(final Bitmap bitmap) {
        if (bitmap != null) {
            // The texture replacement runs through controller.queueEvent rather than in this
            // callback, and requests a render once done.
            controller.queueEvent(() -> applyBitmap(bitmap));
        } else if (locked) {
            Logger.warn("PartHelper", "bitmap ==null");
        } else {
            launchFiltersEditor();
        }
        // Runs for every result, including the null case.
        redraw();
    }

    private void applyEffectAt(int position) {
        if (selectedFilter == null || controller == null) {
            return;
        }

        // position comes from onItemSelected, which only checked it against the current list size.
        final MediaItem selected = (MediaItem) menuEffects.get(position);

        ((OpenGLOverlay) selectedFilter).setSourceInfo(selected);
        setSelectedIndex(position);

        // The menu is hidden and released before rendering starts.
        setVisible(false);
        release();

        // Output matches the part's source size, e.g. a 1200x800 source renders to a 1200x800
        // bitmap.
        int w = (int) selectedFilter.getSourceWidth();
        int h = (int) selectedFilter.getSourceHeight();

        controller.renderOffscreen(w, h, (width, height) -> renderEffect(selected, width, height),
                bitmap -> onRenderedBitmap(bitmap));
    }

    @Override
    public void loadMenus() {
        Logger.debug("PartHelper", "restoreEffects()");
        // Each overlay with a photo is made the selection in turn so applyCommandHistory replays
        // that overlay's observers; the original selection is restored afterwards.
        List<ImageTransformBase> overlays = ((BaseEditorView) controller).getOverlays();
        if (overlays != null) {
            ImageTransformBase sel = controller.getSelectedOverlay();
            for (ImageTransformBase iop : overlays) {
                if (iop instanceof OpenGLOverlay) {
                    OpenGLOverlay oop = (OpenGLOverlay) iop;
                    if (oop.hasSource()) {
                        commandHistory = oop.getObservers();
                        ((BaseEditorView) controller).setSelectedOverlay(iop);
                        super.applyCommandHistory();
                    }
                }
            }
            ((BaseEditorView) controller).setSelectedOverlay(sel);
        }
    }

    @Override
    public void ensureItems() {
        super.ensureItems();
        // menuEffects is refreshed only after the parent has prepared its items.
        menuEffects = getSavedItems();
    }

    @Override
    public void onItemSelected(int position) {
        final int command = getCurrentIndex();

        if (position >= getItems().size()) {
            return;
        }
        // Taps act only while the effect list (204) is the current one; taps in other lists are
        // ignored here.
        if (command == 204) {
            applyEffectAt(position);
        }
    }

    @Override
    public void onMenuItemClicked(int position) {
        Logger.debug("PartHelper", "onMenuClick() position:" + position + " menu.size:" + items.size());
        if (position >= items.size()) {
            return;
        }

        Layer item = (Layer) items.get(position);

        switch (item.getIndex()) {
            case 204:
                startAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (selectedFilter != null) {
                            MediaItem op = ((OpenGLOverlay) selectedFilter).getSourceInfo();
                            // A part with no effect yet highlights the first effect, which
                            // requires menuEffects to be non-empty.
                            if (op == null) {
                                op = (MediaItem) menuEffects.get(0);
                            }
                            // indexOf returns -1 when the overlay's effect is not in the list.
                            setSelectedIndex(menuEffects.indexOf(op));
                            setItems(204, menuEffects);
                        }
                    }
                });
                break;
            case 209:
                // Rotate and flips act at once, with no animation, and are skipped when no part is
                // selected.
                if (selectedFilter != null) {
                    selectedFilter.rotateRight();
                    controller.requestRender();
                }
                break;
            case 207:
                if (selectedFilter != null) {
                    selectedFilter.flipHorizontal();
                    controller.requestRender();
                }
                break;
            case 208:
                if (selectedFilter != null) {
                    selectedFilter.flipVertical();
                    controller.requestRender();
                }
                break;

            case 210:
                startAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (selectedFilter != null) {
                            launchTiltEditor();
                        }
                    }
                });
                break;

            case 205:
                startAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        launchCamera();
                    }
                });
                break;

            default:
                super.onMenuItemClicked(position);
                break;
        }
    }

    @Override
    public boolean confirmSelection() {
        // Resetting menuState after the parent confirms forces the next selectFilter to rebuild
        // the menu.
        boolean flag = super.confirmSelection();
        menuState = 0;
        return flag;
    }

    @Override
    public void cancelSelection() {
        // Only an OpenGLOverlay selection is cancelled, using its own observers as history;
        // otherwise the parent's cancelSelection is not called at all.
        if (selectedFilter != null && selectedFilter instanceof OpenGLOverlay) {
            commandHistory = ((OpenGLOverlay) selectedFilter).getObservers();
            super.cancelSelection();
        }
    }
}
