/*
 * Draws a set of image overlays over a background into an offscreen framebuffer at twice the view
 * size, then draws that framebuffer's texture to the screen through frameFilter. Overlays come
 * from URIs, each getting a rising position index. replaceCurrentOverlay uses that index, matched
 * against curOverlayId, to swap an overlay's image. onSurfaceCreated builds the filters, and
 * onSurfaceChanged must run before onDrawFrame because it creates the framebuffer and its texture.
 * Operation changes are queued onto the renderer's event queue. hitTest picks the topmost overlay
 * under a touch.
 */
package collage2;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLES20;

import app.camera.callback.CameraListener;
import gesture.Gesture.GestureEvent;
import app.gl.GlImageOverlay;
import app.gl.ImageTransformBase;
import gl.GlUtil;
import media.MediaItem;
import app.overlay.BlurredOverlay;
import app.overlay.TextureBindFilter;
import app.overlay3.BlankOverlay;
import app.overlay3.ColorBorderOverlay;
import app.overlay3.OpenGLOverlay;

import collage.base.BaseEditorView;

import java.nio.IntBuffer;

public class BackgroundEditorView extends BaseEditorView {

	/**
	 * Texture unit given to frameFilter at creation and again on every draw; it stays 0 unless a
	 * subclass changes it.
	 */
	protected int frameIndex = 0;
	/**
	 * Only ever incremented, so every overlay added through addOverlays gets a distinct position
	 * index.
	 */
	protected int nextOverlayOrder = 0;
	/**
	 * Holds a single framebuffer name. It is allocated on the first onSurfaceChanged and reused
	 * after that.
	 */
	protected IntBuffer framebufferIds;
	protected TextureBindFilter frameFilter;
	protected int fboTexture;
	private int fboWidth;
	private int fboHeight;
	/**
	 * -1 means no overlay was chosen; findOverlayById then returns null, so replaceCurrentOverlay
	 * adds a new overlay instead.
	 */
	private int curOverlayId = -1;
	private BlankOverlay selectedOverlayFilter;

	public BackgroundEditorView(Context context,
								CameraListener listener, StringBuilder log) {
		super(context, listener, log);

	}

	@Override
	protected void onSurfaceCreated() {
		super.onSurfaceCreated();
		((BlurredOverlay) background).flipVertically();
		frameFilter = new TextureBindFilter(null, frameIndex);
		frameFilter.reapplyFilters();

		selectedOverlayFilter = new BlankOverlay();
		selectedOverlayFilter.reapplyFilters();


	}

	@Override
	protected void onLayoutChanged(boolean hideSelection) {
		for (ImageTransformBase overlay : overlays) {
			GlImageOverlay imageOverlay = ((GlImageOverlay) overlay);
			// Only overlays still waiting for their image get filters reapplied and the source
			// size; every overlay gets the current view size.
			if (!imageOverlay.isImageLoaded()) {
				imageOverlay.reapplyFilters();
				overlay.onSizeChanged(sourceWidth, sourceHeight);
			}
			overlay.setViewSize((int) viewWidth, (int) viewHeight);
		}
	}

	@Override
	public void fillEmptyOverlays(Uri[] uris) {
		addOverlays(uris);
	}

	public void replaceCurrentOverlay(Uri uri) {
		// If an overlay matches, it is marked unloaded with its position not calculated, so the
		// new URI is loaded into it. With no match, the URI becomes a new overlay.
		ColorBorderOverlay overlay = (ColorBorderOverlay) findOverlayById(curOverlayId);
		if (overlay != null) {
			overlay.setUri(uri);
			overlay.setPositionCalculated(false);
			overlay.setKeepPosition(true);
			overlay.setImageLoaded(false);
			selectedOverlay = overlay;
			listener.onSegmentUpdated(selectedOverlay);
		} else {
			addOverlays(uri);
		}
	}

	protected ColorBorderOverlay createOverlay(Uri u) {
		return new ColorBorderOverlay(getContext(), u, 0);
	}

	@Override
	public void addOverlays(Uri... uri) {
		ColorBorderOverlay overlay;
		if (uri != null) {
			// Final overlay count, given to each new overlay as its layout mode; with 2 existing
			// overlays and 3 URIs, all three new ones get mode 5.
			int size = overlays.size() + uri.length;
			for (Uri u : uri) {
				overlay = createOverlay(u);
				overlay.setImageLoaded(false);
				overlay.setPositionIndex(nextOverlayOrder++);
				overlay.setLayoutMode(size);
				overlays.add(overlay);
				// A new overlay becomes selected only when a single URI is added to a list that
				// already holds others.
				if (uri.length == 1 && overlays.size() > 1) {
					selectedOverlay = overlay;
					listener.onSegmentUpdated(selectedOverlay);
					listener.onSegmentRemoved(selectedOverlay);
				}
			}
		}
	}

	@Override
	public void onDrawFrame() {
		// Pass one renders into the framebuffer at its doubled size; pass two switches back to the
		// view size and framebuffer 0.
		GLES20.glViewport(0, 0, fboWidth, fboHeight);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds.get(0));
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		// Draw background.
		background.drawContent();
		for (int i = 0; i < overlays.size(); i++) {
			ImageTransformBase imageTransform = overlays
				.get(i);
			if (imageTransform != null) {
				imageTransform.drawContent();

				// The selection frame is drawn right after its overlay, so overlays later in the
				// list draw over it.
				if (!hideSelection && selectedOverlay == imageTransform) {
					drawSelectedOverlay();
					listener.onSegmentRemoved(selectedOverlay);
				}
			}
		}

		GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		// Set on every frame because fboTexture is replaced on each surface change.
		frameFilter.setTextureUnit(frameIndex);
		frameFilter.setTextureId(fboTexture);
		frameFilter.drawContent();
	}

	@Override
	public int getNumOfEmptyOverlays() {
		// Capacity is 15 overlays; with 4 present this returns 11.
		return 15 - overlays.size();
	}

	private void drawSelectedOverlay() {
		if (selectedOverlayFilter != null && selectedOverlay != null) {
			try {
				// Copies the view size and the selected overlay's pan, zoom, rotation, scale and
				// content size, so the frame follows that overlay's transform.
				selectedOverlayFilter.setViewHeight(viewHeight);
				selectedOverlayFilter.setViewWidth(viewWidth);

				selectedOverlayFilter.setPanX(selectedOverlay.getPanX());
				selectedOverlayFilter.setPanY(selectedOverlay.getPanY());

				selectedOverlayFilter.setZoom(selectedOverlay.getZoom());

				selectedOverlayFilter.setRadians(selectedOverlay.getRadians());

				selectedOverlayFilter.setScaleX((selectedOverlay.getScaleX()));
				selectedOverlayFilter.setScaleY(selectedOverlay.getScaleY());

				selectedOverlayFilter.setContentWidth(selectedOverlay.getContentWidth());
				selectedOverlayFilter.setContentHeight((selectedOverlay
					.getContentHeight()));

				selectedOverlayFilter.setBorderWidth(borderWidth);

				selectedOverlayFilter.drawContent();
			} catch (Exception e) { }
		}
	}

	@Override
	protected ImageTransformBase hitTest(
		ImageTransformBase overlay, GestureEvent gestureEvent) {

		if (overlay == null) {
			int index = -1;
			// Searches from the end of the list, which is drawn last and so on top. Points are
			// taken relative to the view centre: a tap at (540, 960) in a 1080x1920 view tests (0,
			// 0).
			for (int i = overlays.size() - 1; i >= 0; i--) {
				ImageTransformBase candidate = overlays.get(i);
				if (candidate.isPointInside(
					gestureEvent.getX() - viewWidth / 2,
					gestureEvent.getY() - viewHeight / 2)) {
					overlay = candidate;
					index = i;
					break;
				}
			}
			if (index != -1) {
				moveToTop(overlays, overlay);
			}
		}

		// A selected OpenGLOverlay is deselected whenever a different overlay, or null, is
		// returned.
		if (overlay != selectedOverlay && selectedOverlay instanceof OpenGLOverlay) {
			((OpenGLOverlay) selectedOverlay).deselect();
		}
		return overlay;
	}

	private ImageTransformBase findOverlayById(int i) {
		if (overlays != null && curOverlayId != -1) {
			for (ImageTransformBase overlay : overlays) {
				// Matches on the position index set at creation, not on the place in the list.
				if (((ColorBorderOverlay) overlay).getPositionIndex() == i) {
					return overlay;
				}
			}
		}
		return null;
	}

	public void setBgOperation(final MediaItem... op) {
		logging.Logger.log("CollageEditorFGLSV", " setOperation: ");
		// Runs later on the renderer's queue, where frameFilter's GL state can be changed.
		queueEvent(() -> applyBgOperations(op));
	}

	private void applyBgOperations(MediaItem[] ops) {
		frameFilter.setFilterList(ops);
		requestRender();
	}

	public void setBorderColor(int color) {
		// Each overlay is cast to ColorBorderOverlay, the type createOverlay returns.
		for (ImageTransformBase transform : overlays) {
			((ColorBorderOverlay) transform).setColor(color);
		}
		requestRender();
	}

	public void setCurOverlayId(int id) {
		this.curOverlayId = id;
	}

	@Override
	public void setOperation(final MediaItem... op) {
		logging.Logger.log("CollageEditorFGLSV", " setOperation: ");
		listener.onBusyStarted();
		queueEvent(() -> applyOperations(op));
	}

	private void applyOperations(MediaItem[] ops) {
		for (int i = 0; i < overlays.size(); i++) {
			GlImageOverlay overlay = ((GlImageOverlay) overlays.get(i));
			// The first overlay builds the filter list; the others take the same operations
			// through setFilters(false, ...) and share its texture map.
			if (i == 0) {
				overlay.setFilterList(ops);
			} else {
				overlay.setFilters(false, ops);
				overlay.setTextureMap(((GlImageOverlay) overlays.get(0)).getTextureMap());
			}
		}
		requestRender();
		listener.onBusyFinished();
	}

	@Override
	public void onSurfaceChanged(boolean hideSelection) {
		// Offscreen framebuffer at twice the view size.
		fboWidth = (int) (viewWidth * 2);
		fboHeight = (int) (viewHeight * 2);

		// An old framebuffer is deleted before a new name is generated into the same buffer; the
		// first call only allocates the buffer.
		if (framebufferIds != null) {
			GLES20.glDeleteFramebuffers(1, framebufferIds);
		} else {
			framebufferIds = IntBuffer.allocate(1);
		}

		GlUtil.deleteTexture(fboTexture);
		GLES20.glGenFramebuffers(1, framebufferIds);
		fboTexture = GlUtil.createFramebufferTexture(fboWidth, fboHeight, framebufferIds.get(0), log);

		frameFilter.setContentHeight(fboHeight);
		frameFilter.setContentWidth(fboWidth);
		frameFilter.setViewSize(fboWidth, fboHeight);

		// Runs last, after the framebuffer and frameFilter sizes are ready.
		super.onSurfaceChanged(hideSelection);
	}

}
