/*
 * Edits a grid collage in which a CellSplitView layout splits the view into normalized cells, each
 * holding the FitPhotoOverlay at the same list position. onDrawFrame draws the background, then
 * sets the viewport to each cell to draw a border colour rect, the photo and a rounded frame, and
 * finally the selection frame. findOverlayAt resolves a touch to a touch overlay, to the layout
 * itself, or to a cell. Gestures on the layout move cell edges and resize the photos through
 * syncOverlayPositions. setLayout must be called before drawing or touch handling, because both
 * read layout. Image operations are queued onto the renderer's event queue.
 */
package collage2;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES20;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Collections;

import app.fuzzy.CellSplitView;
import gesture.Gesture.GestureEvent;
import gesture.Gesture.PointerEvent;
import app.gl.GlImageOverlay;
import app.gl.ImageTransformBase;
import logging.Logger;
import media.MediaItem;
import app.camera.callback.CameraListener;
import app.overlay.BorderFilter;
import app.overlay.ColorRectOverlay;
import app.overlay3.FitPhotoOverlay;
import app.overlay3.OpenGLOverlay;
import app.overlay3.RoundedFrameOverlay;

import collage.base.BaseEditorView;

public class CollageEditorView extends BaseEditorView {

	/**
	 * Fed from onTouchEvent: a confirmed single tap can deselect a cell, and a double tap toggles
	 * zoom.
	 */
	GestureDetector gestureDetector = new GestureDetector(getContext(), new TapListener());

	/**
	 * -1 means no cell is selected.
	 */
	protected int selectedIndex;
	/**
	 * While true, the rounded frame is also drawn over movable cells.
	 */
	protected boolean drawAllOverlays = true;
	protected RoundedFrameOverlay overlayFilter;
	protected CellSplitView layout;

	protected ColorRectOverlay sourceFilter;
	/**
	 * Set when the already selected FitPhotoOverlay is touched again; a confirmed single tap on
	 * that same cell then clears the selection.
	 */
	private boolean touchHeld;
	/**
	 * Keeps the last picked cell across a pause, when selectedIndex is cleared, so
	 * replaceOverlayImage and a subclass's addImage can still target it.
	 */
	protected int curIndex;

	public CollageEditorView(Context context, CameraListener listener, StringBuilder log) {
		super(context, listener, log);
		borderRadius = 0;
		selectedIndex = -1;
	}

	private class TapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Logger.log("CmGLSV", "onSingleTapConfirmed()");
			// indexAt takes normalized coordinates: a tap at (270, 480) in a 1080x1920 view asks
			// for (0.25, 0.25).
			int index = layout.indexAt(e.getX() / viewWidth, e.getY() / viewHeight);
			if (index == selectedIndex && touchHeld) {
				if (selectedOverlay instanceof OpenGLOverlay) {
					((OpenGLOverlay) selectedOverlay).deselect();
				}
				selectedOverlay = null;
				selectedIndex = -1;
				touchHeld = false;
				listener.onSegmentUpdated(null);
				requestRender();
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Logger.log("CmGLSV", "onDoubleTap() selectedOverlay:" + selectedOverlay);
			if (selectedOverlay instanceof OpenGLOverlay) {
				((OpenGLOverlay) selectedOverlay).toggleZoom(CollageEditorView.this);
				return true;
			}
			// Without an OpenGLOverlay selected, the default handling decides.
			return super.onDoubleTap(e);
		}
	}

	@Override
	protected void onSurfaceCreated() {
		// Both filters call reapplyFilters, so they are created once a GL surface exists, not in the
		// constructor.
		overlayFilter = new RoundedFrameOverlay();
		overlayFilter.reapplyFilters();
		sourceFilter = new ColorRectOverlay();
		sourceFilter.reapplyFilters();
		super.onSurfaceCreated();
	}

	@Override
	public void onLayoutChanged(boolean changed) {
		// cell.right and cell.bottom act as the cell's normalized width and height, as in
		// onDrawFrame. A 0.5 by 0.5 cell in a 1080x1920 view sizes its overlay to 540x960.
		// Overlays are sized only when their count equals the cell count.
		if (layout != null) {
			layout.setViewSize(viewWidth, viewHeight);
			if (overlays != null && overlays.size() == layout.getCellCount()) {
				for (int i = 0; i < layout.getCellCount(); i++) {
					RectF cell = layout.getCellBounds(i);
					GlImageOverlay overlay = (GlImageOverlay) overlays.get(i);
					if (!overlay.isImageLoaded()) {
						overlay.onSizeChanged(
							(int) (sourceWidth * cell.right),
							(int) (sourceHeight * cell.bottom));
					}
					overlay.setNeedsInit(changed);
					overlay.setViewSize((int) (viewWidth * cell.right), (int) (viewHeight * cell.bottom));
				}
			}
		}
	}

	@Override
	public void fillEmptyOverlays(Uri[] uri) {
		Logger.log("CmGLSV", "fillEmptyOverlays()");
		int index = 0;
		for (ImageTransformBase overlay : overlays) {
			// URIs fill cells that have none, in list order; filling stops when the URIs run out,
			// and extra URIs are ignored.
			if (overlay.getUri() == null) {
				if (index < uri.length) {
					overlay.setUri(uri[index++]);
					((GlImageOverlay) overlay).setImageLoaded(false);
				} else {
					break;
				}
			}
		}
		if (selectedIndex != -1) {
			ImageTransformBase overlay = overlays.get(selectedIndex);
			listener.onSegmentUpdated(overlay);
		}
	}

	/**
	 * Hook called after each cell's photo is drawn; it does nothing here.
	 */
	protected void onDrawOverlay(FitPhotoOverlay overlay) {
	}

	public void recycleOverlays() {
		if (overlays != null)
			for (ImageTransformBase overlay : overlays)
				overlay.resetTransform();
	}

	public void replaceOverlayImage(Uri uri) {
		// An out-of-range curIndex leaves everything unchanged.
		if (curIndex >= 0 && curIndex < overlays.size()) {
			selectedIndex = curIndex;
			selectedOverlay = overlays.get(selectedIndex);
			if (selectedOverlay != null) {
				selectedOverlay.setUri(uri);
				((GlImageOverlay) selectedOverlay).setImageLoaded(false);
				listener.onSegmentUpdated(selectedOverlay);
			}
		}
	}

	@Override
	public void onEditorPause() {
		curIndex = selectedIndex;
		selectedIndex = -1;
		super.onEditorPause();
	}

	@Override
	public boolean onGestureEvent(Object object,
	                              PointerEvent pointerEvent,
	                              GestureEvent gestureEvent) {
		return onOverlayGesture((ImageTransformBase) object, pointerEvent, gestureEvent);
	}

	@Override
	public void addOverlays(Uri... uri) {
		log.append(" CollageDEditor.addOverlays()");
		FitPhotoOverlay overlay;
		if (uri != null)
			for (Uri u : uri) {
				overlay = new FitPhotoOverlay(getContext(), 0, u, 0);
				overlays.add(overlay);
				// Keeps firstOverlay pointing at the list head after each add.
				firstOverlay = (GlImageOverlay) overlays.get(0);
			}
	}

	@Override
	public void onDrawFrame() {
		GLES20.glClearColor(0.25f, 0.25f, 0.25f, 1);

		// Draw background.
		GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
		background.drawContent();
		for (int i = 0; i < overlays.size(); i++) {
			FitPhotoOverlay overlay = (FitPhotoOverlay) overlays.get(i);
			RectF cell = layout.getCellBounds(i);

			// The cell is skipped when either size is zero.
			float width = viewWidth * cell.right;
			float height = viewHeight * cell.bottom;

			if (width > 0f && height > 0f) {
				// Movable cells first get the background redrawn, cropped to them. The crop top is
				// flipped to a bottom-origin value: top 0.2 with height 0.3 becomes 0.5.
				if (layout.isIndexMovable(i)) {
					RectF uvCell = layout.getNormalizedBounds(i);
					GLES20.glViewport(
						(int) (uvCell.left * viewWidth),
						(int) (uvCell.top * viewHeight),
						(int) (uvCell.right * viewWidth),
						(int) (uvCell.bottom * viewHeight));
					uvCell.top = 1 - uvCell.top - uvCell.bottom;
					background.setCropRect(uvCell);
					background.drawContent();
					background.resetCropRect();
				}

				GLES20.glViewport(
					(int) (cell.left * viewWidth),
					(int) (cell.top * viewHeight),
					(int) width,
					(int) height);

				// The colour rect goes under the photo, so it shows as the cell's border colour.
				sourceFilter.setColor(overlay.getBorderColor());
				sourceFilter.drawContent();
				overlay.drawContent();
				onDrawOverlay(overlay);
				if (!layout.isIndexMovable(i) || drawAllOverlays) {
					// The ratio follows the cell's shape. The radius is scaled by viewWidth /
					// width, so a cell half the view wide doubles it.
					overlayFilter.setRatio(1.0f, width / height);
					overlayFilter.setRadius(borderRadius * viewWidth / width);
					cell.top = 1 - cell.top - cell.bottom;
					overlayFilter.setFrameRect(cell);
					overlayFilter.drawContent();
				}
			}
		}

		// Draw selection rect, if needed.
		if (!hideSelection && selectedIndex >= 0) {
			RectF cell = layout.getCellBounds(selectedIndex);
			float width = viewWidth * cell.right;
			float height = viewHeight * cell.bottom;
			if (width > 0f && height > 0f) {
				GLES20.glViewport(
					(int) (cell.left * viewWidth),
					(int) (cell.top * viewHeight),
					(int) width,
					(int) height);

				transform.setViewHeight(this.viewHeight);
				transform.setViewWidth(this.viewWidth);
				transform.setContentWidth(width);
				transform.setContentHeight(height);

				transform.setPanX(0f);
				transform.setPanY(0f);
				transform.setZoom(1f);
				transform.setZoom(1f);
				transform.setRadians(0);
				transform.setScaleX(1f);
				transform.setScaleY(1f);
				((BorderFilter) transform).setBorderWidth(borderWidth);
				transform.drawContent();
			}
		}
	}

	@Override
	public int getNumOfEmptyOverlays() {
		int count = 0;
		for (ImageTransformBase overlay : overlays) {
			if (overlay.getUri() == null)
				count++;
		}
		return count;
	}

	@Override
	public RectF getViewPort() {
		RectF view = null;
		// Null when no valid cell is selected.
		if (selectedIndex >= 0 && selectedIndex < overlays.size()) {
			view = layout.getCellBounds(selectedIndex);
		}
		return view;
	}

	@Override
	public void setImageOperation(final MediaItem imageOp, int guiId) {
		// With an operation it is queued. Without one, guiId is used as the colour for both the
		// background and the frame.
		if (imageOp != null) {
			listener.onBusyStarted();
			queueEvent(() -> applyImageOperation(imageOp));
		} else if (background != null && overlayFilter != null) {
			background.setColor(guiId);
			overlayFilter.setColor(guiId);
			requestRender();
		}
	}

	@Override
	public ImageTransformBase findOverlayAt(GestureEvent gestureEvent) {
		// Touch overlays are checked first, and a hit is moved to the top when there are several.
		ImageTransformBase selectedOverlay = findOverlayAt(touchOverlays, gestureEvent);
		if (touchOverlays.size() > 1 && selectedOverlay != null) {
			moveToTop(touchOverlays, selectedOverlay);
		}

		// Nothing hit: select the layout itself if the point is inside it.
		if (selectedOverlay == null && layout.isPointInside(
			gestureEvent.getX() / viewWidth, 1 - gestureEvent.getY() / viewHeight)) {
			listener.onSegmentUpdated(layout);
			return layout;
		}

		selectedIndex = -1;
		if (selectedOverlay == null) {
			selectedIndex = layout.indexAt(
				gestureEvent.getX() / viewWidth, gestureEvent.getY() / viewHeight);
			if (selectedIndex >= 0) {
				selectedOverlay = overlays.get(selectedIndex);
				curIndex = selectedIndex;
			}
		}

		// A new selection deselects the old one, passes selectedIndex to setFillColor, notifies
		// the listener and clears touchHeld.
		if (selectedOverlay != this.selectedOverlay) {
			if (this.selectedOverlay instanceof OpenGLOverlay) {
				((OpenGLOverlay) this.selectedOverlay).deselect();
			}
			this.selectedOverlay = selectedOverlay;
			if (selectedOverlay instanceof FitPhotoOverlay) {
				((FitPhotoOverlay) selectedOverlay).setFillColor(selectedIndex);
			}
			listener.onSegmentUpdated(this.selectedOverlay);
			requestRender();
			touchHeld = false;
		} else if (this.selectedOverlay != null && this.selectedOverlay instanceof FitPhotoOverlay) {
			touchHeld = true;
		}
		return selectedOverlay;
	}

	@Override
	public void swapOverlays(int i, int j) {
		Collections.swap(overlays, i, j);
		// Selection follows the overlay moved to j, then each overlay is resized to its new cell.
		this.selectedOverlay = overlays.get(j);
		syncOverlayPositions();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// On finger up, every overlay is cast to OpenGLOverlay and animated.
		if (e.getAction() == MotionEvent.ACTION_UP && selectedOverlay instanceof OpenGLOverlay) {
			Logger.log("CmGLSV", "selectedOverlay up");
			for (ImageTransformBase transform : overlays) {
				((OpenGLOverlay) transform).animateToMinScale(this);
			}
		}
		// The base class handles the event only if the gesture detector did not consume it.
		return gestureDetector.onTouchEvent(e) || super.onTouchEvent(e);
	}

	@Override
	public void setBorderWidth(float borderWidth) {
		super.setBorderWidth(borderWidth);
		layout.setBorderWidth(borderWidth);
		listener.onSegmentRemoved(selectedOverlay);
	}

	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
	}

	@Override
	public void setEnableOverlayRotate(boolean rotatable) {
		overlayRotatable = rotatable;
		for (ImageTransformBase overlay : touchOverlays) {
			overlay.setRotatable(rotatable);
		}
	}

	public void setLayout(MediaItem layout) {
		if (layout != null) {
			// The argument must be a CellSplitView; null is ignored.
			this.layout = (CellSplitView) layout;
			this.layout.setBorderWidth(defaultBorderWidth);
			this.layout.sortCells();
		}
	}

	private void syncOverlayPositions() {
		if (layout != null) {
			// Overlays are resized only when their count matches the cells, but the layout's view
			// size is always updated.
			if (overlays != null && overlays.size() == layout.getCellCount()) {
				for (int i = 0; i < layout.getCellCount(); i++) {
					RectF cell = layout.getCellBounds(i);
					FitPhotoOverlay overlay = (FitPhotoOverlay) overlays.get(i);
					overlay.resize((int) (viewWidth * cell.right), (int) (viewHeight * cell.bottom));
				}
			}
			layout.setViewSize((int) viewWidth, (int) viewHeight);
		}
	}

	@Override
	public void setOperation(final MediaItem... imageOp) {
		Logger.log("CmGLSV", " setOperation: ");
		listener.onBusyStarted();
		queueEvent(() -> applyOperations(imageOp));
	}

	private void applyImageOperation(MediaItem imageOp) {
		// The frame filter takes the background's texture map, offset and ratio, so it samples the
		// same image region.
		if (background != null && overlayFilter != null) {
			background.setFilterList(imageOp);
			overlayFilter.setFilters(false, imageOp);
			overlayFilter.setTextureMap(background.getTextureMap());

			overlayFilter.setOffsetX(background.getOffsetX());
			overlayFilter.setOffsetY(background.getOffsetY());

			overlayFilter.setRatioX(background.getRatioX());
			overlayFilter.setRatioY(background.getRatioY());

			requestRender();
		}
		// Called even when nothing was applied, pairing with the onBusyStarted done before queueing.
		listener.onBusyFinished();
	}

	private void applyOperations(MediaItem[] imageOps) {
		// The first overlay builds the filter list; the others reuse the same operations and its
		// texture map.
		for (int i = 0; i < overlays.size(); i++) {
			GlImageOverlay overlay = (GlImageOverlay) overlays.get(i);
			if (i == 0) {
				overlay.setFilterList(imageOps);
			} else {
				overlay.setFilters(false, imageOps);
				overlay.setTextureMap(((GlImageOverlay) (overlays.get(0))).getTextureMap());
			}
		}
		requestRender();
		listener.onBusyFinished();
	}

	@Override
	public void onSurfaceChanged(boolean hideSlection) {
		// Runs first, so the background's offset and ratio are current before the frame filter
		// copies them.
		super.onSurfaceChanged(hideSlection);
		if (layout != null) {
			layout.setViewSize(viewWidth, viewHeight);
		}
		if (overlayFilter != null) {
			overlayFilter.setOffsetX(background.getOffsetX());
			overlayFilter.setOffsetY(background.getOffsetY());
			overlayFilter.setRatioX(background.getRatioX());
			overlayFilter.setRatioY(background.getRatioY());
		}
	}

	@Override
	public boolean onOverlayGesture(
		ImageTransformBase currentOverlay,
		PointerEvent pointerEvent,
		GestureEvent gestureEvent) {
		if (currentOverlay instanceof CellSplitView) {
			// A gesture on the layout moves cell edges; the photos are then resized to the new
			// cells.
			layout.applyGestureEvent(pointerEvent, 0, gestureEvent.getPointerIndex());
			syncOverlayPositions();
			requestRender();
			listener.onSegmentRemoved(layout);
			return true;
		}
		return super.onOverlayGesture(currentOverlay, pointerEvent, gestureEvent);
	}
}
