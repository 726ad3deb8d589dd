/*
 * Plays a list of video clips as one joined preview through ExoPlayer, rendering into a
 * SurfaceTexture handed over by the GL renderer, and lets the user trim each clip and scrub across
 * the whole sequence. Each clip's bitrate and keyFrameInterval fields are read here as its trim
 * start and end in milliseconds, and onFrameAvailable enforces that range on each frame callback
 * by jumping to the next clip or rewinding, then drives the seek bar. Seeks are throttled: one
 * goes to the player at a time, later requests overwrite a single queued target that the next
 * frame issues, and SeekHandler clears the busy state after two quiet seconds. Texture callbacks
 * hop to the UI thread before touching the player, and a subclass must assign glView before
 * initViews runs.
 */
package app.res.ids;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ClippingMediaSource;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.source.ConcatenatingMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import app.audio.VideoUtils;
import model.CollageImageModel;
import logging.Logger;
import app.media2.UriUtils;
import app.media3.VideoQuality;
import app.media3.VideoTrackInfo;
import app.render.gl.BaseGlRenderer;
import app.texture.TextureFrameListener;
import app.ui.fragment.SimpleFragment;
import app.ui2.LayoutIds;
import app.ui2.ViewIds2;
import host.EditorActivity;
import media.PlayerOptions;
import video.ui.VideoTrimFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Superclass for editing video elements
 */
public abstract class BaseMediaActivity extends EditorActivity implements TextureFrameListener {
	/**
	 * Clears isSeeking two seconds after the last seek; created in onCreateFragments.
	 */
	private SeekHandler seekHandler;
	protected BaseGlRenderer glView;
	private VideoTrackInfo[] videoClips;
	private int totalTimeMs;
	/**
	 * Player position cached on the UI thread so getTimestamp can return it from any thread.
	 */
	private long currentPositionMs;
	/**
	 * Clip the player is on, refreshed on each timeline change; trim edits always apply to this
	 * clip.
	 */
	private int currentClipIndex;
	/**
	 * Read as each clip's start offset on the joined timeline, as seekVideo and updateSeekBar use
	 * it.
	 */
	private int[] clipDurations;
	/**
	 * isSeeking is true while a seek is in flight; seekTargetMs and seekClipIndex hold at most one
	 * queued seek, with -1 meaning none.
	 */
	private boolean isSeeking = false;
	private long seekTargetMs = -1;
	private int seekClipIndex = -1;
	private VideoTrimFragment videoFragment;
	private SeekBar seekBar;
	private ExoPlayer videoPlayer;
	private Surface videoSurface;
	/**
	 * Set on the first ready state so the initial jump to clip 0's start happens once per player.
	 */
	private boolean videoInitialized;
	/**
	 * Set by an end-trim edit so the next frames are not pushed past the new end; cleared in
	 * onSeekDone once no seek is queued.
	 */
	private boolean clipTrimChanged;

	/**
	 * Rewrites the tapped view's id to glPreview so onBtnClick handles any preview tap as the
	 * preview button.
	 */
	private void onViewClicked(View v) {
		v.setId(ViewIds2.glPreview);
		onBtnClick(v);
	}

	private void handleSurfaceReady(SurfaceTexture surfaceTexture) {
		prepareVideoPlayer(surfaceTexture);
	}

	private void saveCurrentPosition() {
		currentPositionMs = videoPlayer != null ? videoPlayer.getCurrentPosition() : 0;
	}

	/**
	 * A paused player delivers no new frames, so the view is asked to redraw explicitly, for
	 * example after a background change.
	 */
	private void requestRenderFrame() {
		if (videoPlayer != null && !videoPlayer.isPlaying()) {
			glView.requestRender();
		}
	}

	/**
	 * Runs after each frame callback. A seek queued while another was in flight is issued now and
	 * the busy timer is re-armed (updateSeeking(false) marks busy); otherwise a pending end-trim
	 * flag is cleared so range enforcement resumes.
	 */
	private void onSeekDone() {
		Logger.log("BaseMediaActivity", "onSeekDone() seekTargetMs:" + seekTargetMs + " isSeeking:" + isSeeking);
		if (seekTargetMs != -1) {
			videoPlayer.seekTo(seekClipIndex, seekTargetMs);
			seekTargetMs = -1;
			updateSeeking(false);
		} else if (clipTrimChanged) {
			clipTrimChanged = false;
		}
	}

	/**
	 * Passes the clip's width and height to the overlay and, when the trim panel is showing,
	 * reloads its range from the current clip's start, end and duration.
	 */
	private void updatePreviewPosition(float x, float y) {
		glView.setOverlayPosition(x, y);
		if (fragment == videoFragment && videoFragment.isAdded()) {
			VideoTrackInfo currentClip = videoClips[currentClipIndex];
			videoFragment.setRange(currentClip.bitrate, currentClip.keyFrameInterval, currentClip.durationMs);
		}
	}


	/**
	 * The surface is detached from the player before it is released, and videoInitialized is reset
	 * so a later prepareVideoPlayer seeks to clip 0's start again.
	 */
	private void releaseVideoPlayer() {
		Logger.log("BaseMediaActivity", "releaseVideoMediaPlayer()");
		if (videoPlayer != null) {
			videoPlayer.setVideoSurface(null);
			if (videoSurface != null) {
				videoSurface.release();
				videoSurface = null;
			}
			videoPlayer.release();
			videoPlayer = null;
			videoInitialized = false;
		}
	}

	/**
	 * Builds a fresh player on a Surface wrapping the texture and queues one source per clip, each
	 * clipped from 0 to durationMs; ClippingMediaSource takes microseconds, so 5000 ms becomes
	 * 5000000. Trim start and end are applied by seeks and onFrameAvailable, not here.
	 */
	private void prepareVideoPlayer(SurfaceTexture existingSurface) {
		videoPlayer = new ExoPlayer.Builder(this)
				.setTrackSelector(new DefaultTrackSelector(this))
				.build();

		Surface existing = new Surface(existingSurface);
		videoSurface = existing;
		videoPlayer.setVideoSurface(existing);
		DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this);
		ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
		for (VideoTrackInfo videoClip : videoClips) {
			Uri uri = UriUtils.resolve(videoClip.uri);
			MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();
			ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
			concatenatingMediaSource.addMediaSource(new ClippingMediaSource(videoSource, 0, videoClip.durationMs * 1000L));
		}
		videoPlayer.addListener(new Player.Listener() {

			@Override
			public void onPlayerError(PlaybackException error) {
				Logger.log("BaseMediaActivity", "onPlayerError()");
			}

			@Override
			public void onPlaybackStateChanged(int playbackState) {
				Logger.log("BaseMediaActivity", "onPlayerStateChanged() state:" + playbackState + " isVideoInit:" + videoInitialized);

				switch (playbackState) {
					// State 4 is STATE_ENDED: the sequence rewinds to the first clip's trim start.
					case 4:
						resetPlayback();
						break;
					// State 3 is STATE_READY; the first time only, the player jumps to clip 0's
					// trim start and the total time label is computed.
					case 3:
						if (!videoInitialized) {
							videoInitialized = true;
							videoPlayer.seekTo(0, videoClips[0].bitrate);
							updateTimeText();
						}
						break;

				}
			}


			@Override
			public void onTimelineChanged(Timeline timeline, int reason) {
				// A changed timeline can mean a new current clip, so the index and overlay size
				// are refreshed.
				currentClipIndex = videoPlayer.getCurrentMediaItemIndex();
				Logger.log("BaseMediaActivity", "onTimelineChanged() curVideoIndex:" + currentClipIndex);
				updatePreviewPosition(videoClips[currentClipIndex].width, videoClips[currentClipIndex].height);
			}
		});
		videoPlayer.setMediaSource(concatenatingMediaSource);
		videoPlayer.prepare();

	}

	/**
	 * Maps a clip position to a 0-100 share of the trimmed total: the clip's start offset plus
	 * time past its trim start. Example: offset 4000, position 1500, start 500, total 10000 gives
	 * (4000 + 1500 - 500) / 10000 * 100 = 50. Only while playing, so a paused bar keeps the user's
	 * drag position.
	 */
	private void updateSeekBar(int videoIndex, long curTimeMs) {
		Logger.log("BaseMediaActivity", "seekBar() videoIndex:" + videoIndex + " curTimeMs:" + curTimeMs + " totalTimeMs:" + totalTimeMs + " duration:" + clipDurations[videoIndex] + " startMs:" + videoClips[videoIndex].bitrate);
		if (videoPlayer.isPlaying()) {
			int progress = (int) ((clipDurations[videoIndex] + curTimeMs - videoClips[videoIndex].bitrate) * 1.0f / totalTimeMs * 100);
			seekBar.setProgress(progress);
		}
	}

	/**
	 * Inverse of updateSeekBar. Example: total 10000 and p 0.5 give 5000 ms; with offsets {0,
	 * 4000} the backward scan picks clip 1 since 5000 > 4000, and the clip time is 5000 - 4000 +
	 * start 500 = 1500. The test is strict, so exactly 4000 stays on clip 0 and 0 falls to index
	 * 0.
	 */
	private void seekVideo(float p) {
		int progressMs = (int) (totalTimeMs * p);
		int videoIndex = 0;
		for (int i = clipDurations.length - 1; i >= 0; i--) {
			if (progressMs > clipDurations[i]) {
				videoIndex = i;
				break;
			}
		}
		int curTimeMs = progressMs - clipDurations[videoIndex] + videoClips[videoIndex].bitrate;
		Logger.log("BaseMediaActivity", "seekVideo() progress:" + p + " progressMs:" + progressMs + " videoIndex:" + videoIndex + " curTimeMs:" + curTimeMs);
		seekToVideoTime(videoIndex, curTimeMs);
	}

	/**
	 * true clears the busy flag and any queued target; false marks a seek in flight and restarts
	 * the 2000 ms timer, whose message 123 later calls this with true.
	 */
	private void updateSeeking(boolean reset) {
		Logger.log("BaseMediaActivity", "updateSeeking() reset:" + reset);
		if (reset) {
			isSeeking = false;
			seekTargetMs = -1;
		} else {
			isSeeking = true;
			seekHandler.removeMessages(123);
			seekHandler.sendEmptyMessageDelayed(123, 2000);
		}
	}

	/**
	 * One decimal by truncation: 12345 ms shows as 12.3 s.
	 */
	private void updateTimeText() {
		totalTimeMs = getTotalDurationMs();
		Logger.log("BaseMediaActivity", "updateTimeTV() totalTimeMs:" + totalTimeMs);
		timeText.setText(totalTimeMs / 1000 + "." + (totalTimeMs % 1000 / 100) + " s");
	}

	/**
	 * clipTrimChanged stops onFrameAvailable from treating the seek to the new end as already past
	 * it and jumping to the next clip.
	 */
	private synchronized void updateClipEnd(int videoIndex, int videoTime) {
		videoClips[videoIndex].keyFrameInterval = videoTime;
		clipTrimChanged = true;

		updateTimeText();
		seekToVideoTime(videoIndex, videoTime);
	}

	/**
	 * Stores the new start and seeks there to preview it.
	 */
	private synchronized void updateClipStart(int videoIndex, int videoTime) {
		videoClips[videoIndex].bitrate = videoTime;
		updateTimeText();
		seekToVideoTime(videoIndex, videoTime);
	}

	/**
	 * Always pauses first. With no seek in flight the seek goes out and the busy timer starts;
	 * otherwise the request replaces any queued one, so only the latest drag position is issued.
	 */
	private synchronized void seekToVideoTime(int videoIndex, int videoTime) {
		Logger.log("BaseMediaActivity", "updateVideoTime() videoIndex:" + videoIndex + " videoTime:" + videoTime + " isSeeking:" + isSeeking);
		pausePlayback();
		if (videoPlayer != null) {
			if (!isSeeking) {
				videoPlayer.seekTo(videoIndex, videoTime);
				updateSeeking(false);
			} else {
				seekClipIndex = videoIndex;
				seekTargetMs = videoTime;
			}
		}
	}

	@Override
	public void stop() {
		Logger.log("BaseMediaActivity", "onSurfaceDestroyed()");
		// runOnUiThread runs the work at once on the UI thread and posts it otherwise; the player
		// is created and released there.
		runOnUiThread(this::releaseVideoPlayer);
	}

	@Override
	public void attachTexture(SurfaceTexture surfaceTexture) {
		Logger.log("BaseMediaActivity", "onSurfaceReady()");
		runOnUiThread(() -> handleSurfaceReady(surfaceTexture));
	}

	@Override
	public long getTimestamp() {
		// Off the UI thread the refresh is only posted, so the value returned is the one cached by
		// an earlier refresh.
		runOnUiThread(this::saveCurrentPosition);
		return currentPositionMs;
	}

	@Override
	public void release() {
		runOnUiThread(this::requestRenderFrame);
	}

	@Override
	public List getStickerOverlays() {
		return glView.getStickerOverlays();
	}

	@Override
	public List getTextOverlays() {
		return glView.getTextOverlays();
	}

	@Override
	public double getFrameRate() {
		// First clip's rate, or 30 when there are no clips or the rate is not positive.
		double frameRate = videoClips != null && videoClips.length > 0 ? videoClips[0].frameRate : 0;
		return frameRate > 0 ? frameRate : 30f;
	}


	@Override
	public void onBtnClick(View v) {
		// The trim panel gets the current clip's length, start and end as arguments before it is
		// shown; nothing happens if it is already showing.
		if (v.getId() == ViewIds2.trimVideo) {
			if (videoFragment != fragment && currentClipIndex < videoClips.length) {
				Bundle data = videoFragment.getArguments();
				if (data == null) {
					data = new Bundle();
					try {
						videoFragment.setArguments(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				VideoTrackInfo currentClip = videoClips[currentClipIndex];
				data.putInt("BUNDLE_VIDEO_LENGTH", currentClip.durationMs);
				data.putInt("BUNDLE_VIDEO_START_TIME", currentClip.bitrate);
				data.putInt("BUNDLE_VIDEO_END_TIME", currentClip.keyFrameInterval);
				showFragment(videoFragment, 2);
			}
		}
		super.onBtnClick(v);
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		// Keeps playback inside each clip's trim range, then updates the seek bar and flushes any
		// queued seek.
		if (videoPlayer == null) {
			return;
		}

		final int videoIndex = videoPlayer.getCurrentMediaItemIndex();
		final long curTimeMs = videoPlayer.getCurrentPosition();
		Logger.log("BaseMediaActivity", "onFrame() videoIndex:" + videoIndex + " curTimeMs:" + curTimeMs);
		if (videoIndex < videoClips.length && !clipTrimChanged) {
			final VideoTrackInfo currentClip = videoClips[videoIndex];
			// Past the end, the last clip rewinds the whole sequence and any other jumps to the
			// next clip's start; for example end 8000 and position 8010 on clip 0 of two seeks to
			// clip 1's start.
			if (curTimeMs >= currentClip.keyFrameInterval) {
				if (videoIndex == videoClips.length - 1) {
					Logger.log("BaseMediaActivity", "reset() curTimeMs:" + curTimeMs);
					resetPlayback();
				} else {
					videoPlayer.seekTo(videoIndex + 1, videoClips[videoIndex + 1].bitrate);
				}
			} else if (curTimeMs < currentClip.bitrate) {
				// Before the trim start the player jumps there, and this frame is not reported to
				// the seek bar.
				videoPlayer.seekTo(videoIndex, currentClip.bitrate);
				return;
			}
		}

		updateSeekBar(videoIndex, curTimeMs);
		onSeekDone();
	}

	@Override
	public void addStickers(String[] stickers) {
		glView.addImageFiles(stickers);
	}

	@Override
	public void addText(String text) {
		glView.loadFile(text);
	}

	@Override
	protected void onCreateFragments() {
		super.onCreateFragments();
		initialFragment = new SimpleFragment();
		// The listener passes currentClipIndex, the clip showing when the edit arrives.
		videoFragment = new VideoTrimFragment();
		videoFragment.setListener(new VideoTrimFragment.TrimListener() {
			@Override
			public void onStartChanged(int time) {
				updateClipStart(currentClipIndex, time);
			}

			@Override
			public void onEndChanged(int time) {
				updateClipEnd(currentClipIndex, time);
			}

		});
		seekHandler = new SeekHandler(this);
	}

	@Override
	public void setPlaybackSpeed(float value) {
		super.setPlaybackSpeed(value);
		if (videoPlayer != null) {
			videoPlayer.setPlaybackSpeed(value);
		}
	}

	@Override
	public void pausePlayback() {
		super.pausePlayback();
		if (videoPlayer != null && videoPlayer.isPlaying()) {
			videoPlayer.setPlayWhenReady(false);
		}
	}

	@Override
	public int getTotalDurationMs() {
		// The total comes from VideoUtils.computeFrameOffsets, which is also handed clipDurations,
		// the offset array read by seeking.
		return VideoUtils.computeFrameOffsets(videoClips, clipDurations);
	}

	@Override
	protected void saveToProject(int milliseconds2) {
		super.saveToProject(milliseconds2);
		((PlayerOptions) project).videoClips = new ArrayList<>(Arrays.asList(videoClips));
	}

	@Override
	public void startPlayback() {
		super.startPlayback();
		// Clears seek state, dropping any queued seek. Within 100 ms of the last clip's end, e.g.
		// position 7950 with end 8000, the sequence restarts from the beginning instead of ending
		// at once.
		updateSeeking(true);
		if (videoPlayer != null) {
			Logger.log("BaseMediaActivity", "play() videoMediaPlayer  position:" + videoPlayer.getCurrentPosition() + " videoIndex:" + videoPlayer.getCurrentMediaItemIndex());
			if (videoPlayer.getCurrentMediaItemIndex() == videoClips.length - 1 && videoClips[videoPlayer.getCurrentMediaItemIndex()].keyFrameInterval - videoPlayer.getCurrentPosition() <= 100) {
				resetPlayback();
			}
			videoPlayer.setPlayWhenReady(true);
		}
	}

	@Override
	protected void readIntent(Intent intent) {
		super.readIntent(intent);
		project = new PlayerOptions();
		// The square editor has no quality setting: the encoder takes the export default.
		project.kind = VideoQuality.BALANCED;
		// A draft supplies its clip list; otherwise one slot is made per intent image model and
		// the others stay null. clipDurations is sized to match on both paths.
		if (draftProject instanceof PlayerOptions) {
			videoClips = ((PlayerOptions) draftProject).videoClips.toArray(new VideoTrackInfo[0]);
			clipDurations = new int[videoClips.length];
		} else {
			List<CollageImageModel> imageModels = intent.getParcelableArrayListExtra("INTENT_IMAGE_MODELS");
			videoClips = new VideoTrackInfo[imageModels.size()];
			clipDurations = new int[videoClips.length];

			// Only video entries get clip info
			for (int i = 0; i < videoClips.length; i++) {
				if (imageModels.get(i).mediaType == 1) {
					videoClips[i] = VideoUtils.parseVideoInfo(this, imageModels.get(i).uri, editorConfig);
				}
			}
		}
	}


	@Override
	protected void initViews() {
		// glView must already be set by the subclass; it becomes the preview and routes taps
		// through onViewClicked.
		previewView = glView;
		glView.setOnClickListener(this::onViewClicked);
		super.initViews();
	}

	@Override
	public void resetPlayback() {
		super.resetPlayback();
		// Rewinds to clip 0's trim start rather than 0 and zeroes the bar; with no player only the
		// base reset runs.
		int videoStartMs = videoClips[0].bitrate;
		Logger.log("BaseMediaActivity", "reset() videoStartMs:" + videoStartMs);
		if (videoPlayer != null) {
			if (videoPlayer.isPlaying()) {
				videoPlayer.setPlayWhenReady(false);
			}
			videoPlayer.seekTo(0, videoStartMs);
			seekBar.setProgress(0);
		}
	}

	@Override
	protected void initUi() {
		setContentView(LayoutIds.mediaActivity);
		super.initUi();
		seekBar = contentView.findViewById(ViewIds2.seekBar);

		// Progress runs 0-100 and only user drags seek, so setProgress calls from playback do not
		// loop back into seekVideo.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					seekVideo(progress * 1.0f / 100);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	@Override
	protected boolean allClipsReady() {
		// A clip passes if hasSubtitles is set or VideoUtils.isValidVideoInfo accepts it; one
		// failure makes the whole set unready.
		for (VideoTrackInfo clip : videoClips) {
			if (!clip.hasSubtitles && !VideoUtils.isValidVideoInfo(clip)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Clears the seeking state once no seek has been requested for a while.
	 */
	static class SeekHandler extends Handler {
		/**
		 * Weak so a delayed message does not keep a finished activity reachable; handleMessage
		 * does nothing once it is gone.
		 */
		private final WeakReference activityRef;

		SeekHandler(BaseMediaActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 123 && activityRef.get() != null) {
				((BaseMediaActivity) activityRef.get()).updateSeeking(true);
			}
		}
	}


}
