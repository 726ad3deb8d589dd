/*
 * Drives a photo editing screen: it reads the source image URIs and output options from the
 * launching intent, sets up the GL surface, and routes toolbar, menu and panel events to tool
 * helpers, picker activities, fragments and panels. When the surface reports a new selection,
 * helperForElement picks the shape or mask helper and sets handlesVisible. positionHandles then
 * places a rotate/zoom handle and a delete handle on opposite corners of the selected overlay, and
 * the touch handlers edit that same element. A save runs saveEdit2, an optional purchase sheet,
 * then commitEdit, which sets pendingResult and asks the surface for a capture. onPreviewFrame
 * writes the bitmap and onEditedImageSaved either finishes the activity with the URI or delivers
 * it. Pause fades and disables the controls, resume restarts the renderer after a short delay, and
 * subclasses supply the views, helpers, tools and picked-image handling.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseApp;
import app.base.ClassRegistry;
import app.edit.EditContext;
import app.editor.menu.BaseEffectPart;
import app.editor.menu.DrawingToolMenu;
import app.editor.menu.FlipCopyEffectPart;
import app.editor.menu.FlipEffectPart;
import app.gl.ImageTransformBase;
import app.view.ViewListener;
import logging.Logger;
import app.media2.BitmapIO;
import app.media2.FileUtils;
import app.media2.PackageUtils;
import app.media2.PermissionHelper;
import model.CollageImageModel;
import app.model.layer.Layer;
import media.MediaItem;
import app.overlay.AlphaRotateFilter;
import app.overlay.TaggedImageFilter;
import app.part.PartHelper;
import app.photopreview.ColorResIds;
import app.photopreview.LayoutIds;
import app.photopreview.RandomOpsActivity;
import app.photopreview.StringRes;
import app.photopreview.ViewIds;
import app.purchase.ui.PurchaseBottomSheet;
import app.resolution.ResolutionInfo;
import app.textedit.StickerFragment;
import app.textedit.TextEditorFragment;
import app.util.ListUtils;

import collage.base.BaseEditorGLSurfaceView;

import com.android.view.drawing.DrawingView;

import crashlog.CrashReporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLContext;

/**
 * The class is its own PanelCallback: resetToolState registers it through setListener, so item,
 * menu and slider events from the shown lists return to the overrides below.
 */
public abstract class BaseEditorHelper extends BaseUiHelper implements BaseUiHelper.PanelCallback {
    private static final String TAG = "BaseEditorHelper";
    private final TextEditorFragment textFragment;
    private final StickerFragment stickerFragment;
    private PurchaseBottomSheet purchaseFragment;
    /** Where the saved image is written; null saves it through BitmapIO instead. */
    private String outputPath;
    /** Source image URIs passed in by the launching intent. */
    protected List imageUris;
    /** Set when a save starts; the saved image is then returned or delivered. */
    private boolean pendingResult;
    /** Handle that rotates and zooms the selected overlay. */
    private final ImageView leftHandle;
    /** Handle that removes the selected overlay. */
    private final ImageView rightHandle;
    /** Measured width of the handle views. */
    private int handleSize;
    /**
     * Screen position of the GL surface, filled on ACTION_DOWN of the rotate handle; subtracting
     * it from raw pointer coordinates gives surface coordinates.
     */
    private final int[] location = new int[2];

    // Rotate/zoom gesture baselines, captured on ACTION_DOWN and used on ACTION_MOVE.
    // Center of the selected overlay in surface coordinates.
    private float pivotX;
    private float pivotY;
    /**
     * Overlay zoom at ACTION_DOWN; each ACTION_MOVE multiplies it by the current-to-start distance
     * ratio.
     */
    private float startScale;
    /**
     * Pointer distance from the pivot at ACTION_DOWN; it is the divisor of the zoom ratio.
     */
    private float startRadius;
    /**
     * Overlay rotation in radians at ACTION_DOWN; ACTION_MOVE adds the drag angle to it.
     */
    private float startRotation;
    /**
     * Vector from the pivot to the pointer at ACTION_DOWN, the baseline for the drag angle.
     */
    private float startDx;
    private float startDy;
    /** Overlay the handles are currently attached to. */
    private ImageTransformBase selectedElement;
    /**
     * Guards the one-time setupToolbar and resetToolState in onSurfaceReady; while it is false,
     * onActivityResume also restores the activity state.
     */
    private boolean initialized;
    /**
     * Set to true by helperForElement for the two overlay types, and cleared by
     * onSelectedElementChanged before each lookup and by clearHandles; positionHandles parks the
     * handles whenever it is false.
     */
    protected boolean handlesVisible;
    /**
     * Handed to the GL view in the constructor; as a copy-on-write list, each iteration works on a
     * snapshot even while another thread adds or removes entries.
     */
    protected List overlays = new CopyOnWriteArrayList();
    protected boolean skipRenderOnResult;

    /**
     * Main menu entries; resetToolState shows them, and onMenuItemClicked casts each entry to
     * Layer and dispatches on its index rather than its position.
     */
    protected List toolItems;

    /** Helpers for the editor's tools; the active one is {@link #currentHelper}. */
    protected ControlHelper filterHelper;
    /** Helper for the drawing tool. */
    protected ControlHelper drawHelper;
    /**
     * Cast to BaseEffectPart in the constructor, onRecordingChanged and onRelease, so whatever a
     * subclass assigns here must be one.
     */
    protected ControlHelper stickerHelper;
    /** Helper for selected {@code TaggedImageFilter} overlays. */
    private ControlHelper shapeHelper;
    /** Helper for selected {@code AlphaRotateFilter} overlays. */
    private ControlHelper maskHelper;
    /** The active helper, or null when none is open. */
    protected ControlHelper currentHelper;
    /** Set once the sticker helper's menus are loaded; cleared on pause. */
    private boolean surfaceReady;
    /**
     * Drawing view found in the layout; it is passed to DrawingToolMenu and to the surface fitting
     * in updateSurfaceRatio.
     */
    private final DrawingView surfaceView;
    /**
     * From INTENT_DONE_TO_FINISH, default false; when true, a finished save ends the activity with
     * the saved URI as its result.
     */
    private final boolean finishWhenDone;
    /** Whether captures use PBO rendering; from the launching intent, defaults to true. */
    private final boolean renderWithPbo;
    /** Horizontal offset of the GL surface within the screen. */
    protected int surfaceOffsetX;
    /**
     * Passed to the GL view right after createGlView, so it must hold its value by then.
     */
    protected EGLContext sharedEglContext;
    /** Confirm button over the surface; the bottom bar and the container of the tool options. */
    protected View confirmButton;
    protected View bottomBar;
    protected ViewGroup contentContainer;
    /** Options view inflated into contentContainer on first use. */
    protected View overlayView;

    /**
     * The order matters: initConfig runs first, the views are looked up before the listeners go on
     * them, and setupViews and createGlView run before glView is cast and configured.
     */
    public BaseEditorHelper(EditContext editContext, View view, ViewListener viewListener) {
        super(editContext, view);
        initConfig(viewListener);
        surfaceView = (DrawingView) view.findViewById(ViewIds.drawingView);
        leftHandle = (ImageView) view.findViewById(ViewIds.rotateHandle);
        rightHandle = (ImageView) view.findViewById(ViewIds.deleteHandle);
        confirmButton = view.findViewById(ViewIds.confirmButton);
        bottomBar = view.findViewById(ViewIds.bottomBar);
        contentContainer = (ViewGroup) view.findViewById(ViewIds.contentContainer);
        leftHandle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measure the handles once, then park them off screen
                handleSize = leftHandle.getWidth();
                leftHandle.setX(-3000.0f);
                rightHandle.setX(-3000.0f);
                // Removing the listener after the first layout pass stops later layouts from
                // parking the handles again while they are shown.
                leftHandle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The left handle rotates and zooms the selection; the right handle removes it.
        leftHandle.setOnTouchListener(this::onTopTouch);
        rightHandle.setOnTouchListener(this::onBottomTouch);
        imageUris = new ArrayList<>();
        Intent intent = editContext.getIntent();
        // Each parcelable is cast to CollageImageModel and its URI kept in order; a missing extra
        // leaves imageUris empty.
        ArrayList models = intent.getParcelableArrayListExtra("INTENT_IMAGE_MODELS");
        if (models != null) {
            for (Object model : models) {
                imageUris.add(((CollageImageModel) model).uri);
            }
        }
        // A null path makes saveBitmap write to the gallery instead of a file.
        outputPath = intent.getStringExtra("INTENT_OUT_PATH");
        finishWhenDone = intent.getBooleanExtra("INTENT_DONE_TO_FINISH", false);
        // Defaults to true when the extra is absent; openTiltActivity passes false.
        renderWithPbo = intent.getBooleanExtra("INTENT_PBO_RENDER", true);
        setupViews();
        createGlView();
        ((BaseEditorGLSurfaceView) glView).setSharedEglContext(sharedEglContext);
        ((BaseEditorGLSurfaceView) glView).setOverlays(overlays);
        addSurfaceViewDelayed();
        confirmButton.setOnClickListener(this::onConfirmClick);
        ((BaseEffectPart) stickerHelper).setController((BaseEditorGLSurfaceView) glView);
        textFragment = new TextEditorFragment();
        // The listener gives (path, text), and applyTextEdit takes them as (text, path).
        textFragment.setTextSavedListener((String path, String text) -> {
            applyTextEdit(text, path);
        });
        stickerFragment = new StickerFragment();
        // Each selection from the sticker fragment is added to the surface as image files.
        stickerFragment.setSelectionListener((value) -> {
            applyStickers(value);
        });
    }

    /** Open the in-app photo picker so the user can import additional photos. */
    protected void openPhotoPicker(int maxCount) {
        // Request code 1003, with only a maximum count; openPickerForResult also sets a minimum of
        // one.
        Intent intent = new Intent(activity, ClassRegistry.mediaSelectorActivityClass);
        intent.setAction("ACTION_PICK_PHOTO");
        intent.putExtra("INTENT_PICK_MAX_NUM", maxCount);
        activity.startActivityForResult(1003, intent);
    }

    /**
     * Null URIs are ignored; otherwise the URI becomes the surface's current overlay URI.
     */
    public void setOverlayImage(Uri uri) {
        if (uri != null) {
            ((BaseEditorGLSurfaceView) glView).setCurrentOverlayUri(uri);
        }
    }

    /**
     * Does the same as setOverlayImage: a non-null URI becomes the surface's current overlay URI.
     */
    public void setBackgroundImage(Uri uri) {
        if (uri != null) {
            ((BaseEditorGLSurfaceView) glView).setCurrentOverlayUri(uri);
        }
    }

    /** Open the photo picker for a single photo under the given request code. */
    protected void openPickerForResult(int requestCode) {
        Intent intent = new Intent(activity, ClassRegistry.mediaSelectorActivityClass);
        intent.putExtra("INTENT_PICK_MIN_NUM", 1);
        intent.putExtra("INTENT_PICK_MAX_NUM", 1);
        intent.setAction("ACTION_PICK_PHOTO");
        activity.startActivityForResult(requestCode, intent);
    }

    /** Hook for subclasses; the base editor does nothing. */
    protected void onExtraAction() {
    }

    /**
     * Passes the text first and the image path second, the same argument order copyLayer uses for
     * addOverlayFromPath.
     */
    private void applyTextEdit(String text, String s) {
        ((BaseEditorGLSurfaceView) glView).addOverlayFromPath(text, s);
    }

    private void applyStickers(String[] value) {
        ((BaseEditorGLSurfaceView) this.glView).addImageFiles(value);
    }

    /**
     * Called 50 ms after onActivityResume, and only when the surface is attached to a parent.
     */
    private void resumeRenderer() {
        this.glView.onResume();
    }

    /**
     * Runs on the UI thread after onPreviewFrame has written the bitmap. Open editors are
     * dismissed first. Nothing else happens unless commitEdit set pendingResult, so captures not
     * started by a save are ignored. -1 is Activity.RESULT_OK. Only the finish branch clears the
     * flag here.
     */
    private void onEditedImageSaved(Uri uri) {
        dismissCurrentEditor();
        if (this.pendingResult) {
            if (finishWhenDone) {
                this.pendingResult = false;
                Intent data = new Intent();
                data.setData(uri);
                this.activity.setResult(-1, data);
                this.activity.finish();
            } else {
                deliverResult(uri);
            }
        }
    }

    /**
     * handlesVisible is cleared before helperForElement runs so that only a matching overlay type
     * turns it back on. For example, a TaggedImageFilter resolves to shapeHelper, the handles are
     * placed, and shapeHelper becomes current.
     */
    private void onSelectedElementChanged(ImageTransformBase element) {
        handlesVisible = false;
        ControlHelper newHelper = helperForElement(element);
        // Re-position handles around the new selection
        if (handlesVisible) {
            positionHandlesAsync(element);
        } else {
            leftHandle.setX(-3000.0f);
            rightHandle.setX(-3000.0f);
        }
        Logger.log(TAG, "curHelper:"+currentHelper + " newHelper:"+newHelper );
        if (newHelper != null) {
            // If the resolved helper differs from the active one, close the old one and swap.
            if(currentHelper != newHelper || (currentHelper instanceof PartHelper)) {
                // A new helper or any PartHelper gets the full switch: the panel is closed, a
                // different old helper confirms its selection, and the element is passed to
                // selectFilter.
                newHelper.isReady();
                this.activeMenuId = -1;
                // When the same PartHelper is selected again, it is not confirmed; selectFilter
                // simply runs again with the new element.
                if(currentHelper != null && currentHelper != newHelper) {
                    currentHelper.confirmSelection();
                }
                currentHelper = newHelper;
                newHelper.selectFilter(element);

            } else {
                // Reselecting within the same flip helper only updates its target element and
                // leaves the menu state alone.
                if( (currentHelper instanceof  FlipCopyEffectPart) || (currentHelper instanceof  FlipEffectPart)    ) {
                    currentHelper.setSelectedFilter(element);
                } else {
                    newHelper.isReady();
                    this.activeMenuId = -1;
                }
            }
        } else if (currentHelper != null) {
            this.currentHelper.confirmSelection();
            this.currentHelper = null;
            this.activeMenuId = -1;
            resetToolState();
        } else {
            // No helper and no overlay: close any open panel.
            this.activeMenuId = -1;
            dismiss();
        }
    }


    /**
     * Called on the UI thread through onReset after whRatio changes.
     */
    private void updateSurfaceRatio() {
        this.glView.setWhRatio(this.whRatio);
        ListUtils.fitSurface(this.confirmButton, this.whRatio, this.glView , this.surfaceView);

        // Center the surface in its column
        int surfaceWidth = this.glView.getLayoutParams().width;
        int screenSize = BaseApp.getScreenWidth(this.activity);
        Logger.log(TAG,"whRatio:"+this.whRatio+" screenWidth:"+screenSize+" surfaceWidth:"+surfaceWidth);
        // Horizontal centering offset, later added to handle x positions. Example: screen width
        // 1080 and surface width 810 give (1080 - 810) / 2 = 135.
        this.surfaceOffsetX = (screenSize -surfaceWidth) / 2;

        // A 1:1 ratio enables overlay rotation
        ((BaseEditorGLSurfaceView) this.glView).setEnableOverlayRotate(1.0f == this.whRatio);
        this.glView.requestRender();
    }

    /**
     * Purchase-sheet callback; the flag is ignored and the save continues.
     */
    private void onSaveConfirmed(boolean isFirst) {
        this.commitEdit();
    }

    /**
     * runOnUiThread runs the work at once when called on the UI thread and posts it otherwise, so
     * the handle views are only moved on the UI thread.
     */
    private void positionHandlesAsync(ImageTransformBase element) {
        this.activity.runOnUiThread(() -> {
            positionHandles(element);
        });
    }

    // ==== Touch handlers on the two handles ====
    private static double angleDelta(float fromX0, float fromY0, float toX0, float toY0) {
        return Math.atan2(toY0, toX0) - Math.atan2(fromY0, fromX0);
    }

    /**
     * Action 0 is ACTION_DOWN and 2 is ACTION_MOVE; every path returns true, so the handle keeps
     * getting the rest of the gesture even when nothing is selected.
     */
    private boolean handleRotateTouch(MotionEvent event) {
        int action = event.getAction();
        if (this.selectedElement != null) {
            if (action != 0) {
                if (action == 2) {
                    // ACTION_MOVE: re-derive pointer vector and apply zoom + rotation
                    float pointerX = event.getRawX() - this.location[0];
                    float pointerY = event.getRawY() - this.location[1];
                    // These locals hold the pivot despite their names, so currentDist is the
                    // pointer's distance from the overlay center.
                    float startRadius = this.pivotX;
                    float startDist2 = this.pivotY;
                    float currentDist = (float) Math.sqrt((pointerX - startRadius) * (pointerX - startRadius) + (pointerY - startDist2) * (pointerY - startDist2));
                    // Zoom scales relative to original dist; cap at 3x to prevent runaway growth
                    float ratio = currentDist / this.startRadius;
                    // Example: start zoom 1.2 and start distance 100. At distance 200 the ratio is
                    // 2, and 2.4 < 3 is applied. At 260 the ratio is 2.6, giving 3.12, so the
                    // whole move is skipped, rotation included.
                    if (this.startScale * ratio < 3.0f) {
                        this.selectedElement.setZoom(this.startScale * ratio);
                        // Rotation = startRotation + drag angle; snap to right angles within 0.08 rad
                        float dragAngleDelta = (float) angleDelta(this.startDx, this.startDy,
                                pointerX - this.pivotX, pointerY - this.pivotY);
                        float newAngle = this.startRotation + dragAngleDelta;
                        // Snaps only just past a multiple of π/2 in either sign. Example: 1.62 %
                        // 1.5708 ≈ 0.049 ≤ 0.08, and (int) 1.031 = 1 gives π/2. -1.62 snaps to
                        // -π/2 the same way. 1.55 leaves a remainder of 1.55 and is not snapped.
                        if (Math.abs(newAngle % 1.5707963267948966) <= 0.08d) {
                            newAngle = (float) (((int) (newAngle / 1.5707963267948966)) * Math.PI / 2.0d);
                        }
                        this.selectedElement.setRadians(newAngle);
                        this.glView.requestRender();
                        return true;
                    }
                }
            } else {
                // ACTION_DOWN: snapshot drag origin + element baseline for ACTION_MOVE deltas
                this.glView.getLocationOnScreen(this.location);
                float pointerX2 = event.getRawX() - this.location[0];
                float pointerY2 = event.getRawY() - this.location[1];
                // The pan is measured from the surface center, so the pivot is pan plus half the
                // size (integer division). Example: width 1000 and pan 50 give x 550.
                this.pivotX = this.selectedElement.getPanX() + (this.glView.getWidth() / 2);
                this.pivotY = this.selectedElement.getPanY() + (this.glView.getHeight() / 2);
                this.startDx = pointerX2 - this.pivotX;
                this.startDy = pointerY2 - this.pivotY;
                this.startScale = this.selectedElement.getZoom();
                // If the touch lands exactly on the pivot this is 0, and the move ratio divides by
                // it.
                this.startRadius = (float) Math.sqrt(this.startDx * this.startDx + this.startDy * this.startDy);
                this.startRotation = this.selectedElement.getRadians();
                return true;
            }
        }
        return true;
    }

    /** Removes the selected overlay from the surface. */
    private boolean handleTouchRelease(MotionEvent event) {
        // Acts on whatever event arrives, so the first ACTION_DOWN on the delete handle removes
        // the overlay; later events of the same gesture find selectedElement null.
        if (this.selectedElement != null) {
            // Stickers are TaggedImageFilter overlays and text overlays are AlphaRotateFilter,
            // each with its own removal call; any other type goes through the generic
            // removeOverlay.
            if (this.selectedElement instanceof TaggedImageFilter) {
                ((BaseEditorGLSurfaceView) this.glView).removeStickerOverlay(this.selectedElement);
            } else if (this.selectedElement instanceof AlphaRotateFilter) {
                ((BaseEditorGLSurfaceView) this.glView).removeTextOverlay(this.selectedElement);
            } else {
                ((BaseEditorGLSurfaceView) this.glView).removeOverlay(this.selectedElement);
            }
            // Clearing it stops the rotate handle from acting on the removed overlay.
            this.selectedElement = null;
        }
        return true;
    }

    /**
     * Returns whatever dismiss reports; handleBackAction negates it for its own result.
     */
    private boolean dismissCurrentEditor() {
        boolean dismissedHandles = dismiss();
        this.activeMenuId = -1;
        return dismissedHandles;
    }

    public void refreshToolbar() {
        this.setupToolbar();
    }

    /** Shows the purchase sheet, creating it on first use. */
    private void showPurchaseSheet() {
        if (purchaseFragment == null) {
            PurchaseBottomSheet.Factory factory = PurchaseBottomSheet.Factory;
            PurchaseBottomSheet created = factory.newInstance("PhotoEditor-Save", null);
            purchaseFragment = created;
            purchaseFragment.setCallback(this::onSaveConfirmed);
        }
        if (!purchaseFragment.isAdded()) {
            purchaseFragment.show(this.activity.getSupportFragmentManager(), "purchaseSheet");
        }
    }

    private void saveEdit2 () {
        String simpleName = this.getClass().getSimpleName();
        Logger.log(TAG,"saveEdit() className:"+simpleName);
        // Eligibility is keyed on the runtime subclass's simple name, so each concrete editor can
        // be gated separately.
        if (PurchaseBottomSheet.Factory.isEligibleForShow(simpleName)) {
            showPurchaseSheet();
        } else {
            this.commitEdit();
        }
    }

    /**
     * Adds the fragment to fragmentContainer and onto the back stack, so Back removes it again. A
     * fragment that is already added is skipped, and exceptions such as a commit after state save
     * are logged, not rethrown.
     */
    private void showFragment(Fragment fragment,String tag) {
        try {
            if (!fragment.isAdded()) {
                FragmentTransaction beginTransaction = this.activity.getSupportFragmentManager().beginTransaction();
                beginTransaction.add(ViewIds.fragmentContainer, fragment, tag);
                beginTransaction.addToBackStack(tag);
                beginTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    private void goBack2() {
        this.activity.onBackPressed();
    }

    /**
     * hideControls runs before the capture so the selection frame stays out of the saved image,
     * and pendingResult tells onEditedImageSaved to act on the result.
     */
    private void commitEdit() {
        hideControls();
        this.pendingResult = true;
        if (this.currentHelper == this.drawHelper) {
            // Flush the drawing on the GL thread before capturing
            this.glView.queueEvent(() -> {
                resetAndRender();
            });
        } else {
            this.glView.requestToCapture(this.renderWithPbo);
        }
    }

    /**
     * Depth-first: every descendant, not just the direct children, gets the same enabled state.
     */
    private void setChildrenEnabled(ViewGroup viewGroup, boolean isChecked) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(isChecked);
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup)child, isChecked);
            }
        }
    }

    /**
     * Needs at least one entry in imageUris, since get(0) throws on an empty list; onSegmentAdded
     * removes URIs as their overlays appear. The result comes back under 1004.
     */
    private void openCropActivity() {
        if (this.activity != null) {
            Intent intent = new Intent(this.activity, ClassRegistry.cropActivity);
            intent.setData((Uri) this.imageUris.get(0));
            File cacheFile = FileUtils.createCacheFile("crop.jpg", false);
            intent.putExtra("INTENT_OUT_PATH",cacheFile.getAbsolutePath());
            this.activity.startActivityForResult(1004,intent);
        }
    }

    private void openStickerPicker() {
        // At most 10 stickers in total. Example: 7 already on the surface leaves 3, which is
        // passed to the fragment as MAX_STICKER_COUNT.
        int maxStickers = 10-((BaseEditorGLSurfaceView) this.glView).getStickerCount();
        if (maxStickers > 0) {

            // The argument bundle is created once and updated on each call, so the fragment reads
            // the current limit.
            Bundle arguments = this.stickerFragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                this.stickerFragment.setArguments(arguments);
            }
            arguments.putInt("MAX_STICKER_COUNT", maxStickers);
            showFragment(this.stickerFragment,"stickerFrag");
        } else {
            Context context = this.activity;
            // At 10 or more stickers only a centered toast appears, showing the limit.
            PackageUtils.showCenteredToast(context, context.getString(StringRes.sticker_limit_reached, 10));
        }

    }

    /**
     * Sends the first image as a single model with the same extras this constructor reads: cache
     * output path, finish-when-done on, and PBO rendering off. The result comes back under 1006.
     */
    private void openTiltActivity() {
        if (this.activity != null) {
            Intent intent = new Intent(this.activity, ClassRegistry.tiltActivity);
            File cacheFile = FileUtils.createCacheFile("tilt.jpg", false);
            ArrayList arrayList = new ArrayList();
            CollageImageModel collageImageModel = new CollageImageModel();
            collageImageModel.uri = (Uri) this.imageUris.get(0);
            arrayList.add(collageImageModel);
            intent.putParcelableArrayListExtra("INTENT_IMAGE_MODELS",arrayList);
            intent.putExtra("INTENT_OUT_PATH", cacheFile.getAbsolutePath());
            intent.putExtra("INTENT_DONE_TO_FINISH",true);
            intent.putExtra("INTENT_PBO_RENDER",false);
            this.activity.startActivityForResult(1006, intent);
        }
    }

    /** Hook called first in the constructor; the base editor does nothing. */
    protected void initConfig(ViewListener viewListener) {

    }

    private void renderDelayed() {
        this.glView.requestToCapture(this.renderWithPbo);
    }

    /**
     * Runs on the GL thread through commitEdit's queueEvent. It saves the drawing canvas, hides
     * the selection and renders. The capture then runs from a View.postDelayed callback on the UI
     * thread 500 ms later.
     */
    private void resetAndRender() {
        ((DrawingToolMenu) this.drawHelper).saveCanvas(true);
        hideControls();
        this.glView.requestRender();

        this.glView.postDelayed(() -> {
            renderDelayed();
        },500);
    }

    /**
     * Places the two handles at opposite corners of the selected element,
     * following its pan, zoom and rotation.
     */
    private void positionHandles(ImageTransformBase element) {
        if (!handlesVisible || element == null) {
            leftHandle.setX(-3000.0f);
            rightHandle.setX(-3000.0f);
            return;
        }
        this.selectedElement = element;
        float px = element.getPanX();
        float py = element.getPanY();
        float rotation = element.getRadians();
        float w = element.getContentWidth() * element.getZoom();
        float h = element.getContentHeight() * element.getZoom();
        double dist = Math.sqrt(((w * w) / 4.0f) + ((h * h) / 4.0f));
        // One handle sits at (rotation + atan2(h, w)); the other is mirrored.
        double anchorAngle = (rotation) + Math.atan2(h, w);

        float offsetX = (float) (Math.cos(anchorAngle) * dist);
        float offsetY = (float) ((Math.sin(anchorAngle) * dist));
        // Subtracting half the handle size centers the handle on the corner; only x needs
        // surfaceOffsetX, because the surface is centered horizontally.
        int handleCenterX = (int) ((surfaceOffsetX + px + (glView.getWidth() / 2) - (handleSize / 2)) + offsetX);
        float handleCenterY = py + (glView.getHeight() / 2) - (handleSize / 2) + offsetY;

        int handleH2 = 0;
        leftHandle.setX(handleCenterX);
        leftHandle.setY((int) (handleCenterY + handleH2));

        double mirror = rotation + ((float) Math.atan2(-h, -w));
        float offsetX2 = (float) (Math.cos(mirror) * dist);
        float offsetY2 = (float) ((Math.sin(mirror) * dist));

        int handleCenterX2 = (int) ((surfaceOffsetX + px + (glView.getWidth() / 2) - (handleSize / 2)) + offsetX2);
        float handleCenterY2 = py + (glView.getHeight() / 2) - (handleSize / 2) + offsetY2 + 0;
        rightHandle.setX(handleCenterX2);
        rightHandle.setY((int) (handleCenterY2));
    }

    /**
     * Touches on the left handle: rotate and zoom.
     */
    private boolean onTopTouch(View view, MotionEvent event) {
        return handleRotateTouch(event);
    }

    /**
     * Touches on the right handle: delete.
     */
    private boolean onBottomTouch(View view, MotionEvent event) {
        return handleTouchRelease(event);
    }

    /**
     * The confirm button goes through the same path as Back: it closes the active helper or the
     * open panel.
     */
    private void onConfirmClick(View view) {
        handleBackAction();
    }

    @Override
    protected void onSurfaceReady() {
        if (!initialized) {
            this.initialized = true;
            this.setupToolbar();
            this.resetToolState();
        }
        if(this.confirmButton.getAlpha()!= 1.0f) {
            this.confirmButton.setAlpha(1.0f);
        }
        if(this.bottomBar.getAlpha()!= 1.0f) {
            this.bottomBar.setAlpha(1.0f);
        }
        if(this.contentContainer.getAlpha()!= 1.0f) {
            setChildrenEnabled(this.contentContainer, true);
            this.contentContainer.setAlpha(1.0f);
        }
        super.onSurfaceReady();
    }

    @Override
    public void onActivityPause() {
        Logger.log(TAG,"onActivityPause()");
        this.surfaceReady = false;
        handleBackAction();
        this.confirmButton.setAlpha(0.0f);
        this.bottomBar.setAlpha(0.0f);
        this.contentContainer.setAlpha(0.0f);
        setChildrenEnabled(this.contentContainer, false);
        if(this.glView != null) {
            this.glView.onPause();
        }
    }

    @Override
    public void onActivityResume() {
        Logger.log(TAG,"onActivityResume()");
        this.randomOps = RandomOpsActivity.getRandomOpsSet(11,this.activity);
        if(this.glView != null && this.glView.getParent() !=null) {
            Logger.log(TAG,"mSurfaceView.getParent()!=null");
            new Handler().postDelayed(() -> {
                resumeRenderer();
            }, 50);
        }
        // State is restored only before the first onSurfaceReady call.
        if(!this.initialized) {
            this.activity.restoreState();
        }
    }

    protected abstract void setupHelpers();
    @Override
    public void onMenuItemSelected(int menuId) {
        if (menuId == ViewIds.backButton) {
            goBack2();
            return;
        }
        if (menuId == ViewIds.saveButton) {
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    saveEdit2();
                }
            };
            activeMenuId = -1;
            dismissModal(listener);
            return;
        }
        if (menuId == ViewIds.extraButton) {
            onExtraAction();
            return;
        }
        if (menuId == ViewIds.addPhotoButton || menuId == ViewIds.replacePhotoButton) {
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    BaseEditorHelper.this.openPickerForResult(1002);
                }
            };
            activeMenuId = -1;
            dismissModal(listener);
            return;
        }
        if (menuId == ViewIds.menuButton) {
            applyRandomOps();
            return;
        }
        super.onMenuItemSelected(menuId);
    }

    @Override
    public void onRecordingChanged(boolean z) {
        if (!this.surfaceReady) {
            // On the GL thread: the new context's effect factory comes first, the replay needs it.
            ((BaseEffectPart) this.stickerHelper).initEffectContext();
            ((BaseEffectPart) this.stickerHelper).loadMenus();
            this.surfaceReady = true;
        }
        super.onRecordingChanged(z);
    }


    /** Closes the active helper if there is one, else the open panel. */
    public boolean handleBackAction() {
        if (currentHelper != null) {
            if (currentHelper.confirmSelection()) {
                return false;
            }
            clearHandles();
            currentHelper = null;
            resetToolState();
            return false;
        } else {
            return !dismissCurrentEditor();
        }
    }

    /** Shows the main tool menu. */
    protected void resetToolState() {
        this.selectedIndex = -1;
        this.mediaItems = this.toolItems;
        this.setListener(this);
        this.showBackButton = false;
        this.accentColorRes = ColorResIds.photoAccent;
        this.itemSpacing = ColorResIds.photoHighlight;
        this.showMenuList2();
    }

    @Override
    public void onSegmentAdded(ImageTransformBase element) {
        if (this.imageUris != null) {
            this.imageUris.remove(element.getUri());
        }
    }

    @Override
    public void onSegmentRemoved(ImageTransformBase element) {
        this.positionHandlesAsync(element);
    }

    /**
     * Only cycles the surface's touch mode; no render is requested here.
     */
    public void renderNow() {
        ((BaseEditorGLSurfaceView) this.glView).cycleTouchMode();

    }

    /**
     * With an output path the bitmap is written there and a file URI returned; otherwise it goes
     * to the gallery. IOException propagates to onPreviewFrame.
     */
    protected Uri saveBitmap(Bitmap bitmap) throws IOException {
        String path = this.outputPath;
        if (path != null) {
            BitmapIO.saveBitmap(bitmap, path);
            return Uri.fromFile(new File(this.outputPath));
        }
        return BitmapIO.saveBitmapToGallery(bitmap, false, true);
    }

    @Override
    public void onPreviewFrame(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                Uri uri = saveBitmap(bitmap);
                Logger.log(TAG, "onImageReady() outputPath:" + uri);
                this.activity.runOnUiThread(() -> {
                    onEditedImageSaved(uri);
                });
            } catch (IOException e) {
                e.printStackTrace();
                boolean granted = PermissionHelper.isPhotoEditorPermissionsGranted(this.activity);
                CrashReporter.log(this.glView.getLogInfo().append(e.getMessage()).append(" isPhotoEditorPermissionsGranted:").append(granted)
                        .toString());
                CrashReporter.logException(e);
            }
        }
        super.onPreviewFrame(null);
    }

    @Override
    public void onRelease() {
        ((BaseEffectPart) this.stickerHelper).release();
        super.onRelease();
    }

    public abstract void applyPickedImage(Uri uri);

    /** Applies the current operation again, e.g. once the renderer is ready. */
    public void reapplyOperation() {
        applyFilter();
    }

    /** Adds a copy of the selected text layer (its image file) with the same text. */
    public void copyLayer(String text) {
        ImageTransformBase selected = ((BaseEditorGLSurfaceView) glView).getSelectedOverlay();
        if (selected != null && selected.getUri() != null) {
            ((BaseEditorGLSurfaceView) glView).addOverlayFromPath(text, selected.getUri().getPath());
        }
    }

    /** Keeps the selection frame out of the captured image. */
    protected void hideControls() {
        ((BaseEditorGLSurfaceView) glView).setHideSelection(true);
    }

    /** Hides the handles and clears the overlay selection. */
    protected void clearHandles() {
        handlesVisible = false;
        leftHandle.setX(-3000.0f);
        rightHandle.setX(-3000.0f);
        ((BaseEditorGLSurfaceView) this.glView).clearSelection();
        this.glView.requestRender();
    }

    protected abstract void setupTools();

    @Override
    public void onColorChanged(int color) {
    }

    protected abstract void setupViews();

    @Override
    public void onSegmentUpdated(ImageTransformBase element) {
        this.activity.runOnUiThread(() -> {
            onSelectedElementChanged(element);
        });
    }

    @Override
    public void onItemSelected(int menuId) {
        // Positions outside mediaItems are ignored. activeMenuId 1, 2 and 3 match the panels
        // opened by cases 1, 2 and 3 of onMenuItemClicked.
        if(menuId < mediaItems.size()) {
            MediaItem feature = (MediaItem) mediaItems.get(menuId);
            selectedIndex = menuId;
            if (activeMenuId == 1) {
                currentFilter = feature;
            } else if (activeMenuId == 2) {
                currentAssetFilter = feature;
            } else if (activeMenuId == 3) {
                updateSelection(false);
                if (feature instanceof ResolutionInfo) {
                    defaultFilter = feature;
                    // Recomputed against textureSet because the ratio entry's list position is
                    // what updateSelection highlights.
                    selectedIndex = textureSet.indexOf(feature);
                    updateSelection(false);
                    whRatio = ((ResolutionInfo) feature).getScale();
                    onReset();
                    return;
                }
                currentFilter = feature;
            }
            updateSelection(false);
            applyFilter();
        }
    }

    @Override
    public void onFirstSliderChanged(float value) {
        this.glView.setSplitV(value);
        this.glView.requestRender();
    }

    /**
     * Maps a selected overlay to the helper that edits it and marks the handles
     * visible for it; returns null for other elements.
     */
    protected ControlHelper helperForElement(ImageTransformBase element) {
        if (element != null) {
            if (element instanceof TaggedImageFilter)
            {
                handlesVisible = true;
                return this.shapeHelper;
            } else if (element instanceof AlphaRotateFilter) {
                handlesVisible = true;
                return this.maskHelper;
            }
        }
        return null;
    }

    @Override
    public void onMenuItemClicked(int menuId) {
        if (menuId < toolItems.size()) {
            Layer layer = (Layer) toolItems.get(menuId);
            switch (layer.getIndex()) {
                case 1:
                {
                    AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // mediaItems is swapped to the grid's list; indexOf gives -1 when the
                            // current choice is not in it, so nothing is highlighted.
                            selectedIndex = (mediaItems = allFilters).indexOf(currentFilter);
                            toggleGridPanel(1);
                        }
                    };
                    dismissModal(listener);
                }
                return;
                case 2:{
                    AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            selectedIndex = (mediaItems = assetFilters).indexOf(currentAssetFilter);
                            toggleGridPanel(2);
                        }
                    };
                    dismissModal(listener);
                }
                return;
                case 3:
                {
                    AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            selectedIndex = (mediaItems = textureSet).indexOf(defaultFilter);
                            toggleGridPanel(3);
                        }
                    };
                    dismissModal(listener);
                }
                return;
                case 4:
                    {
                    AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The slider starts at the surface's split value; onFirstSliderChanged
                            // writes changes back.
                            showSingleSliderPanel(4, StringRes.menu_split, glView.getSplitV());
                        }
                    };
                    dismissModal(listener);
                }
                return;
                case 5:
                {
                    AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            openTextEditor(null);
                        }
                    };
                    activeMenuId = -1;
                    dismissModal(listener);
                }
                return;
                case 10: {
                    AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            openStickerPicker();
                        }
                    };
                    activeMenuId = -1;
                    dismissModal(listener);
                }
                return;
                case 11: {
                    AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            applyRandomOps();
                        }
                    };
                    activeMenuId = -1;
                    dismissModal(listener);
                }
                return;
                case 15:
                    // Any open helper confirms its selection first; with none, the open panel is
                    // closed before the drawing helper takes over.
                    if(currentHelper !=null) {
                        currentHelper.confirmSelection();
                    } else {
                        activeMenuId = -1;
                        dismiss();
                    }
                    currentHelper = drawHelper;
                    currentHelper.refresh();
                    return;
                case 14:
                {
                    AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            openTiltActivity();
                        }
                    };
                    activeMenuId = -1;
                    dismissModal(listener);
                }
                return;
                case 13:
                    if(currentHelper !=null) {
                        currentHelper.confirmSelection();
                    } else {
                        activeMenuId = -1;
                        dismiss();
                    }
                    currentHelper = stickerHelper;
                    currentHelper.refresh();
                    return;
                case 8:
                    if(currentHelper !=null) {
                        currentHelper.confirmSelection();
                    } else {
                        activeMenuId = -1;
                        dismiss();
                    }
                    currentHelper = filterHelper;
                    currentHelper.refresh();
                    return;
                case 12: {
                    AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            openCropActivity();
                        }
                    };
                    activeMenuId = -1;
                    dismissModal(listener);
                }
                return;
                default:
                break;
            }
        }
    }

    /**
     * The argument bundle is reused, so a null inputText leaves any text stored by an earlier call
     * in place.
     */
    public void openTextEditor(String inputText) {
        Bundle arguments = this.textFragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            this.textFragment.setArguments(arguments);
        }
        if(inputText != null) {
            arguments.putString("BUNDLE_INPUT_TEXT", inputText);
        }
        showFragment(this.textFragment,"textFrag");
    }

    @Override
    public void onReset() {
        activity.runOnUiThread(() -> {
            updateSurfaceRatio();
        });
    }

    /** Opens the settings screen. */
    @Override
    protected void openSettings() {
        Intent intent = new Intent(activity, ClassRegistry.settingsActivity);
        intent.putExtra("INTENT_SETTINGS_MODE", activity.getSettingsMode());
        intent.putExtra("INTENT_SETTINGS_TYPE", 1);
        activity.startActivity(intent);
    }

    @Override
    protected void initHelper() {
        super.initHelper();
        this.setupHelpers();
        activeMenuId = -1;
        this.currentHelper = null;
        this.drawHelper = new DrawingToolMenu((EditContext) activity, this, (BaseEditorGLSurfaceView) glView, this.surfaceView);
        this.shapeHelper = new FlipCopyEffectPart((EditContext) activity, this, (BaseEditorGLSurfaceView) glView);
        this.maskHelper = new FlipEffectPart((EditContext) activity, this, (BaseEditorGLSurfaceView) glView);
        this.setupTools();
        if(filterHelper != null)
            this.filterHelper.ensureItems();
        this.drawHelper.ensureItems();
        this.stickerHelper.ensureItems();

        this.shapeHelper.ensureItems();
        this.maskHelper.ensureItems();
        ((BaseEditorGLSurfaceView) this.glView).addOverlays(
                (Uri[]) imageUris.toArray(new Uri[0]));
    }

    @Override
    protected void setupToolbar() {
        // The options view is inflated once into contentContainer and bound to the drawing helper;
        // the LinearLayout only supplies layout parameters, since attach is false.
        if (this.overlayView == null) {
            super.setupToolbar();
            this.overlayView = activity.getLayoutInflater().inflate(LayoutIds.editorOptions, new LinearLayout(activity), false);
            this.contentContainer.addView(this.overlayView);
            ((DrawingToolMenu) this.drawHelper).bindView(this.overlayView);
        }
        View settingBtn = this.overlayView.findViewById(ViewIds.settingsButton);
        // The settings button is shown only when a settings activity is registered; nothing here
        // hides it again.
        if (settingBtn != null && ClassRegistry.settingsActivity != null) {
            settingBtn.setVisibility(View.VISIBLE);
        }
    }
}
