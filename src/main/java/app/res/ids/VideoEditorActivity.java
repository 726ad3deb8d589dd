/*
 * Completes the media editor with an OverlayGlView preview and four tool panels: filter,
 * background, a four-option adjust panel and a layout-count panel. Each panel's listener turns
 * choices straight into OverlayGlView calls, and applyEffect also redraws a paused preview. On
 * save, the background mode and value, filter position and overlay settings go into the
 * PlayerOptions project; when the texture attaches, the background is applied and a PlayerOptions
 * draft is restored once. glView is created in initViews before the base class reads it.
 */
package app.res.ids;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.ClassRegistry;
import app.background.BlurBackground;
import app.draft.DraftUtils;
import app.edit.EditSettings;
import app.gl.ImageTransformBase;
import media.MediaItem;
import app.ui.fragment.DefaultFragment;
import app.ui.fragment.PageCountFragment;
import app.ui.fragment.SquareAdjustFragment;
import app.ui.fragment.TrimFragment;
import media.PlayerOptions;
import overlay.OverlayGlView;

import java.util.ArrayList;
import java.util.List;

/**
 * Integrates tools needed to configure parameters of a video under modification
 */
public abstract class VideoEditorActivity extends BaseMediaActivity {
	/**
	 * Filter list; its selection is saved as filterPosition.
	 */
	private DefaultFragment filterFragment;
	/**
	 * Background panel: its mode and value drive the view's background and are saved into the
	 * project.
	 */
	private TrimFragment effectPanel;
	/**
	 * Holds a SquareAdjustFragment whose four options go straight to glView.
	 */
	private Fragment textFragment;

	@Override
	protected void onCreateFragments() {
		// super first: it creates initialFragment, the trim panel and the seek handler.
		super.onCreateFragments();
		filterFragment = new DefaultFragment();
		filterFragment.setListener((slot, item) -> VideoEditorActivity.this.onLayerSelected(slot, item));
		effectPanel = new TrimFragment();
		effectPanel.setListener((mode, value) -> VideoEditorActivity.this.applyEffect(mode, value));
		textFragment = new SquareAdjustFragment();
		((SquareAdjustFragment) textFragment).setListener(new SquareAdjustFragment.SquareAdjustListener() {
			@Override
			public void onFirstOption(int playIndex) {
				glView.onSpeedChanged(playIndex);
			}

			@Override
			public void onSecondOption(int seekIndex) {
				glView.onTrimStart(seekIndex);
			}

			@Override
			public void onThirdOption(int volumeIndex) {
				glView.onVolumeChanged(volumeIndex);
			}

			@Override
			public void onFourthOption(int integer) {
				glView.onTrimEnd(integer);
			}


		});
		// Stored in the base field layoutFragment; its changes are queued on the overlay view.
		PageCountFragment pageCountFragment = new PageCountFragment();
		layoutFragment = pageCountFragment;
		pageCountFragment.setListener((layoutCount, drawMode, item) -> VideoEditorActivity.this.onOverlayChanged(layoutCount, drawMode, item));
	}

	private void onLayerSelected(int slot, MediaItem item) {
		((OverlayGlView) glView).setLayout(item);
	}

	@Override
	public String getPreferenceKey() {
		return "PREF_OUTPUT_SQUARE_VIDEO_SIZE";
	}

	private void onOverlayChanged(int layoutCount, int drawMode, MediaItem item) {
		((OverlayGlView) glView).queueOverlayUpdate(layoutCount, drawMode, item);
	}

	/**
	 * Rebuilds options.overlays from the view's current overlays, one EditSettings each, replacing
	 * any earlier list.
	 */
	private void syncVideoOverlays(PlayerOptions options) {
		List<ImageTransformBase> overlays = ((OverlayGlView) glView).getVideoOverlays();
		List models = new ArrayList<>();
		for (ImageTransformBase overlay : overlays) {
			models.add(new EditSettings(overlay));
		}
		options.overlays = models;
	}

	@Override
	public void onRecordingChanged(boolean recording) {
		restoreFromProject();
		super.onRecordingChanged(recording);
	}

	@Override
	public Intent getServiceIntent() {
		// Targets the video generator class and names the square media service class in an extra.
		Intent intent2 = new Intent(this, ClassRegistry.videoGeneratorClass);
		intent2.putExtra("INTENT_SERVICE_CLASS_NAME", ClassRegistry.squareMediaServiceClass.getName());
		return intent2;
	}

	/**
	 * Without a view this defaults to draw mode 1, and getLayoutCount defaults to 0.
	 */
	public int getDrawMode() {
		return glView != null ? ((OverlayGlView) glView).getDrawMode() : 1;
	}

	public int getLayoutCount() {
		return glView == null ? 0 : ((OverlayGlView) glView).getLayoutCount();
	}

	@Override
	protected void saveToProject(int milliseconds) {
		super.saveToProject(milliseconds);
		PlayerOptions options = (PlayerOptions) project;
		options.backgroundMode = effectPanel.getMode();
		Object value = effectPanel.getSelectedValue();
		// Modes 1 and 4 store the value as an int, 2 the first source of a MediaItem, 3 a blur
		// index; other modes leave the background fields unchanged. The value's type must match
		// its mode or the cast throws.
		switch (options.backgroundMode) {
			case 1:
				options.backgroundValue = (int) value;
				break;
			case 2:
				options.backgroundSource = ((MediaItem) value).getSources()[0];
				break;
			case 3:
				options.backgroundValue = ((BlurBackground) value).getIndex();
				break;
			case 4:
				options.backgroundValue = (int) value;
				break;

		}
		options.filterPosition = filterFragment.getSelected();
		syncVideoOverlays(options);
	}

	@Override
	public void onBtnClick(View v) {
		int id = v.getId();
		// Each tool button opens its panel in slot 2; super still sees every click, including the
		// trim button.
		if (id == ViewIds.effectButton) {
			showFragment(effectPanel, 2);
		} else if (id == ViewIds.textButton) {
			showFragment(textFragment, 2);
		} else if (id == ViewIds.filterButton) {
			showFragment(filterFragment, 2);
		}
		super.onBtnClick(v);
	}

	@Override
	protected void initViews() {
		// Created before super.initViews, which reads glView as the preview.
		glView = new OverlayGlView(this, this, editorConfig);
		super.initViews();
	}

	@Override
	protected void restoreFromProject() {
		// Only PlayerOptions drafts, and only while draftRestored is false. After the panel takes
		// the draft's background, the effect is applied from the panel's own state so view and
		// panel agree.
		if (draftProject instanceof PlayerOptions) {
			PlayerOptions data = (PlayerOptions) draftProject;
			if (!draftRestored) {
				super.restoreFromProject();
				effectPanel.setModeWithData(data.backgroundMode, data.backgroundValue, data.backgroundSource);
				applyEffect(effectPanel.getMode(), effectPanel.getSelectedValue());
				filterFragment.setPosition(data.filterPosition);
				if (glView != null) {
					glView.applyEffects(data, getRenderParams());
				}
			}
		}
	}

	private void applyEffect(int mode, Object value) {
		((OverlayGlView) glView).setBackgroundType(mode, value);
		// release() redraws a paused preview so the new background shows without playing.
		release();
	}

	@Override
	public void attachTexture(SurfaceTexture surfaceTexture) {
		// super first hands the texture to the player; the panel's current background is applied
		// after.
		super.attachTexture(surfaceTexture);
		applyEffect(effectPanel.getMode(), effectPanel.getSelectedValue());
		// The surface and its cells exist now: the draft can be applied to them.
		onRecordingChanged(true);
	}

	@Override
	protected void onBitmapReady(Bitmap bitmap) {
		super.onBitmapReady(bitmap);
		if (project instanceof PlayerOptions) {
			PlayerOptions options = (PlayerOptions) project;
			// Overlays are synced before the draft is written so it holds the latest edits.
			syncVideoOverlays(options);
			DraftUtils.saveDraft(options, draftTarget);
		}
	}

	@Override
	protected void initUi() {
		super.initUi();
		// Opens the base SimpleFragment as the initial panel.
		showFragment(initialFragment, 2);
	}

	@Override
	protected boolean isEditorMode() {
		return true;
	}

	@Override
	protected String getTagPrefix() {
		return "video-editor-";
	}
}
