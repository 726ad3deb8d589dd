/*
 * Plays a photo slideshow on a GL surface. Photos from setPhotoUris are decoded into a ring of
 * three texture slots, chosen as photo index mod 3. Two slots are bound to the renderer and
 * crossfaded while the next photo is preloaded into the third. Progress comes in through
 * setProgress and is handled on the GL thread by onTransitionProgress, which advances curIndex and
 * drives the mix. Time-windowed overlays are drawn over each frame. setPhotoUris must be called
 * before the surface is created, because onMySurfaceCreated builds the renderer and restarts from
 * the first photo at once.
 */
package app.slideshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES20;

import app.audio.VideoUtils;

import app.gl.ImageTransformBase;

import app.media2.BitmapIO;

import app.overlay.AlphaRotateFilter;
import app.overlay.TaggedImageFilter;

import app.overlay2.GifOverlay;
import app.overlay2.NamedUriOverlay;
import app.overlay2.SimpleOverlay;
import app.overlay2.UriMediaOverlay;

import app.edit.EditParams;

import collage.base.BaseEditorGLSurfaceView;

import gl.GlUtil;

import media.MediaItem;

import playback.PlaybackController;

import transition.SlideshowRenderer;

import logging.Logger;

import java.io.File;
import java.util.List;

public class SlideshowGLView extends BaseEditorGLSurfaceView {
	private Uri[] photoUris;
	/**
	 * Texture, size and crop rect share a slot index, and they are written together on each load
	 * or copy.
	 */
	private final int[] textureIds = new int[3];
	private final int[] imageWidths = new int[3];
	private final int[] imageHeights = new int[3];
	private final RectF[] textureCoords = new RectF[3];
	/**
	 * Index of the photo most recently loaded into the ring; restartSlideshow sets it to 1, and
	 * each mid-progress swap adds one.
	 */
	private int curIndex;
	/**
	 * Counts frames reported at progress exactly 0. The first one skips the fade-in, and once it
	 * equals the photo count the fade-out stops.
	 */
	private int idleFrameCount;
	/**
	 * Second item of the last setOperation call, compared by reference.
	 */
	private MediaItem lastOperation;
	private SlideshowRenderer renderer;

	public SlideshowGLView(Context context, PlaybackController cameraLoader, StringBuilder stringBuilder) {
		super(context, cameraLoader, stringBuilder);
		for(int i = 0; i < textureCoords.length; i++)
			textureCoords[i] = new RectF();
		curIndex = 0;
		idleFrameCount = 0;
	}
	private void computeFillRatio(float canvasWidth, float canvasHeight, float imageWidth, float imageHeight, int fragmentIndex) {
		Logger.debug("CmGLSV", "computeFillRatioForFragment()" +
				" displayWidth:" + canvasWidth +
				" displayHeight:" + canvasHeight +
				" imageWidth:" + imageWidth +
				" imageHeight:" + imageHeight);
		// An unmeasured view falls back to a square canvas with maxImageWidth on each side.
		if(canvasWidth == 0 || canvasHeight == 0) {
			canvasWidth = maxImageWidth;
			canvasHeight = canvasWidth;
		}

		// scale the image so that it covers the canvas, keeping its aspect ratio
		float W = canvasWidth, H = canvasHeight;
		// For example, a 1000x1000 canvas and a 2000x1000 image: the canvas ratio of 1 is at least
		// the image ratio of 0.5, so W becomes 2000 and H stays 1000.
		if(canvasHeight >= canvasWidth) {
			if(canvasHeight / canvasWidth >= imageHeight / imageWidth) {
				W = imageWidth * canvasHeight / imageHeight;
			} else {
				H = imageHeight * canvasWidth / imageWidth;
			}
		} else {
			if(canvasWidth / canvasHeight >= imageWidth / imageHeight) {
				H = imageHeight * canvasWidth / imageWidth;
			} else {
				W = imageWidth * canvasHeight / imageHeight;
			}
		}
		// In that example wRatio = 0.5 and hRatio = 1, so the crop is centred with left = 0.25 and
		// top = 0.
		float wRatio = canvasWidth / W, hRatio = canvasHeight/ H;
		textureCoords[fragmentIndex].left = (1 - wRatio) / 2;
		textureCoords[fragmentIndex].top = (1 - hRatio) / 2;
		// right and bottom hold the visible width and height fractions (0.5 and 1 above), not edge
		// coordinates.
		textureCoords[fragmentIndex].right = wRatio;
		textureCoords[fragmentIndex].bottom = hRatio;
		Logger.debug("CmGLSV", "computeFillRatioForFragment() textureCoords"+
				"[" + fragmentIndex + "]:" + textureCoords[fragmentIndex]);
	}

	private boolean isActiveAt(EditParams operation, float timeMillis) {
		// The window is inclusive at both ends, from getStartF() to getEndF().
		return (timeMillis >= operation.getStartF() && operation.getEndF() >= timeMillis);
	}
	private void onTransitionProgress(float progress) {
		// The swap, the slide notice and the idle count run only when progress is exactly 0.5, 1.0
		// or 0, so those values must be reported exactly.
		if(progress == 0.5) {
			Logger.debug("CmGLSV", "BEFORE: curIndex:" + curIndex);
			// While photos remain, the pair (curIndex-1, curIndex) is bound with mix 0 and the
			// next photo goes into the third slot. For example, curIndex 2 binds slots 1 and 2,
			// becomes 3, and loads photo 3 into slot 0.
			if(curIndex < photoUris.length) {
				if (curIndex >= 1) {
					renderer
							.setTextures(textureIds[(curIndex-1) % 3], textureIds[curIndex % 3]);
					renderer
							.setTextureRects(textureCoords[(curIndex-1) % 3], textureCoords[curIndex % 3]);
					renderer.setMixProgress(0);
				}
				++curIndex;
				if(curIndex < photoUris.length)
					loadPhotoTexture(photoUris[curIndex], curIndex % 3);
			}
			Logger.debug("CmGLSV", "AFTER: curIndex:" + curIndex);
		} else if(progress > 0.79) {
			if(progress == 1.0) {
				((PlaybackController) listener).onSlideChanged(curIndex - 1);
			}
			if(idleFrameCount == photoUris.length) return;
			// From 0.8 to 1.0 the mix rises from 0 to 0.5; the next cycle's band from 0 to 0.2
			// carries it from 0.5 to 1.0.
			renderer.setMixProgress((progress - 0.8f) / 0.4f);
			requestRender();
		} else if(progress < 0.21) {
			if(progress == 0) ++idleFrameCount;
			// The first cycle has no previous photo to fade from, so its opening band is skipped.
			if(idleFrameCount == 1) return;
			renderer.setMixProgress(progress / 0.4f + 0.5f);
			requestRender();
		} else requestRender();
	}

	private void loadPhotoTexture(Uri uri, int fragmentIndex) {
		// A null bitmap leaves the slot with its previous texture, size and crop.
		Bitmap bitmap = BitmapIO.readBitmap(uri, maxImageWidth, maxImageHeight);
		if(bitmap != null) {
			int imageWidth = bitmap.getWidth();
			int imageHeight = bitmap.getHeight();
			computeFillRatio(viewWidth, viewHeight, imageWidth, imageHeight, fragmentIndex);
			imageWidths[fragmentIndex] = imageWidth;
			imageHeights[fragmentIndex] = imageHeight;
			textureIds[fragmentIndex] = GlUtil.loadTexture(bitmap);
			bitmap.recycle();
		}
	}
	private void applyOperations(MediaItem[] mediaItems) {
		// The renderer exists only after onMySurfaceCreated; operations applied before then are
		// dropped.
		if(renderer != null) {
			renderer.setFilterList(mediaItems);
			((PlaybackController) listener).onFiltersChanged();
			requestRender();
		}
	}
	@Override
	protected void onMySurfaceCreated() {
		// The renderer is created before restartSlideshow, which binds textures to it, and
		// photoUris must be non-empty by then.
		renderer = new SlideshowRenderer();
		renderer.init();
		super.onMySurfaceCreated();
		restartSlideshow();
	}
	
	public void restartSlideshow() {
		curIndex = 0;
		idleFrameCount = 0;
		loadPhotoTexture(photoUris[curIndex], curIndex % 3);
		if(photoUris.length > 1) {
			++curIndex;
			loadPhotoTexture(photoUris[curIndex], curIndex % 3);
		} else {
			++curIndex;
			textureIds[1] = textureIds[0];
			imageWidths[1] = imageWidths[0];
			imageHeights[1] = imageHeights[0];
			textureCoords[1].set(textureCoords[0]);
		}
		((PlaybackController) listener).onSlideChanged(0);
		renderer.setTextures(textureIds[0], textureIds[1]);
		renderer.setTextureRects(textureCoords[0], textureCoords[1]);
		renderer.setMixProgress(0);
	}

	public void setPhotoPath(String photoPath) {
		if(photoPath != null) {
			Uri uri = Uri.fromFile(new File(photoPath));
			addOverlay(new NamedUriOverlay(uri, ""), true);
		}
	}

	@Override
	protected ImageTransformBase createWaterMarkOverlay() {
		return new SimpleOverlay();
	}
	@Override
	protected void drawFrame() {
		GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
		renderer.drawContent();
	}
	
	@Override
	public void addImageFiles(String[] paths) {
		if(paths != null) {
			for(int i = 0; i < paths.length; ++i) {
				File file = new File(paths[i]);
				Uri uri = Uri.fromFile(file);
				boolean exists = file.exists();
				String suri = uri.toString();
				UriMediaOverlay overlay;
				// Only .gif files whose URI contains /gify become GifOverlays. Other files get a
				// UriMediaOverlay whose second argument is 0 if the file exists and 1 if it does
				// not.
				if(suri.endsWith(".gif") && suri.contains("/gify"))
					overlay = new GifOverlay(uri);
				else overlay = new UriMediaOverlay(uri, exists ? 0 : 1);
				// The second argument is true only for the last path.
				addOverlay(overlay, (i == paths.length-1));
			}
		}
	}
	
	@Override
	protected void drawAllOverlays() {

		GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);

		float curTimeMs = ((PlaybackController) listener).getElapsedMs();
		Logger.debug("CmGLSV", "curTimeMs:" + ((PlaybackController) listener).getElapsedMs());
		// Only EditParams overlays whose time window contains the playback time are drawn, and
		// GIFs are moved to the matching frame instead of calling drawContent.
		for(ImageTransformBase divisionOrOverlay : (List<ImageTransformBase>) overlays) {
			if(divisionOrOverlay instanceof EditParams) {
				if(isActiveAt((EditParams)divisionOrOverlay, curTimeMs)) {
					if(divisionOrOverlay instanceof GifOverlay) {
						if(listener != null)
							((GifOverlay)divisionOrOverlay).selectFrame(((PlaybackController) listener).getElapsedMs());
					} else divisionOrOverlay.drawContent();
				}
			}
		}
		// Only a selected TaggedImageFilter or AlphaRotateFilter gets its selection prepared and
		// reported; any other selected type ends the method here.
		if(!hideSelection && selectedOverlay != null) {
			if(selectedOverlay instanceof TaggedImageFilter) {
				prepareSelection();
			} else if(selectedOverlay instanceof AlphaRotateFilter) {
				prepareSelection();
			} else return;
			listener.onSegmentRemoved(selectedOverlay);
		}
	}
	
	public int getCurIndex() {
		// curIndex runs one ahead, matching the onSlideChanged(curIndex - 1) notice.
		return curIndex - 1;
	}
	public List<UriMediaOverlay> getStickerOverlays() {
		return VideoUtils.filterPhotoItems(overlays);
	}
	public List<NamedUriOverlay> getTextOverlays() {
		return VideoUtils.filterVideoItems(overlays);
	}

	@Override
	public void requestRender() {
		super.requestRender();
	}

	@Override
	public void setOperation(MediaItem... mediaItems) {
		Logger.debug("CmGLSV", " setOperation: ");
		// Needs at least two items. onBusyStarted runs only when the second item is a different
		// reference.
		if(mediaItems[1] != lastOperation) {
			listener.onBusyStarted();
			lastOperation = mediaItems[1];
		}
		// The operations are queued so they reach the renderer on the GL thread.
		queueEvent(() -> applyOperations(mediaItems));
	}

	public void setPhotoUris(Uri[] uris) {
		photoUris = uris;
	}
	public void setProgress(float progress) {
		// Queued onto the GL thread because the handler may upload textures there.
		queueEvent(() -> onTransitionProgress(progress));
	}
	@Override
	public void onMySurfaceChanged(boolean orientationChanged) {
		super.onMySurfaceChanged(orientationChanged);
		// All three slots are refitted to the new size, but only the two bound slots go to the renderer.
		for(int i = 0; i < 3; ++i)
			computeFillRatio(viewWidth, viewHeight, imageWidths[i], imageHeights[i], i);
		renderer.setViewportSize((int) viewWidth, (int) viewHeight);
		// Rebinds the pair of slots from the last swap using first = max(curIndex, 2) - 2.
		// curIndex 1 or 2 gives slots 0 and 1, and curIndex 4 gives slots 2 and 0.
		int first = Math.max(curIndex, 2) - 2;
		renderer.setTextureRects(textureCoords[first % 3], textureCoords[(first + 1) % 3]);
	}
}
