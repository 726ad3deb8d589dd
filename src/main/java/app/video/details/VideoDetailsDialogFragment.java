/*
 * Shows one video item in a full-width dialog with a transparent background, a thumbnail, a play
 * button, and close, share and save buttons. The item arrives serialized in the fragment
 * arguments. onViewCreated wires the views, and after the VideoView's first layout pass
 * setupVideoPlayback checks the file, shows the thumbnail and play button, and sets the video URI
 * through short delays on a main-looper Handler. When preparation finishes, the play button is
 * enabled, and clicks on the button or the video start or pause playback. Five boolean flags,
 * shared by these callbacks, track layout, URI assignment, preparation, readiness and playback. An
 * 8-second timeout retries the URI assignment up to three times, errors return the dialog to the
 * thumbnail state, and onDestroy drops all pending delayed tasks.
 */
package app.video.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import com.welvodex.manager.TemplateManager;
import com.welvodex.model.Welvodex;
import com.welvodex.model.Template;

import app.res_ids.LayoutIds;
import app.res_ids.StringIds2;
import app.res_ids.ViewIds;

import app.welvodex.ShareUtils;
import app.welvodex.VideoThumbnails;

import logging.Logger;

import java.io.File;
import java.util.List;

/**
 * Fragment for showing a full-size video in a dialog with sharing and saving options
 */
public class VideoDetailsDialogFragment extends DialogFragment {
    
    /**
     * The item to display, read from the "obtatix" argument in onCreate. It stays null when no
     * arguments were given, and setupViews and setupVideoPlayback both check for that.
     */
    private Welvodex welvodex;
    private VideoView videoView;
    private ImageButton playButton;
    private ImageView thumbnailView;
    
    /**
     * Set true only by playVideo after start() returns. It is cleared by pauseVideo, the
     * completion listener, onVideoError, a failed start and onDestroy.
     */
    private boolean videoPlaying = false;
    /**
     * Set true only in the prepared listener. It gates playVideo and togglePlayback, and it makes
     * showPlayButton fade the button to alpha 1 instead of 0.5.
     */
    private boolean videoReady = false;
    /**
     * Set true with videoUriSet once the delayed setVideoURI call succeeds. onPlayButtonClick
     * assigns the source again only while this is false.
     */
    private boolean videoPreparationStarted = false;
    /**
     * Guard that stops setVideoSource from assigning a source twice. setupVideoView, retrySetup
     * and every failure path clear it.
     */
    private boolean videoUriSet = false;
    /**
     * Set by the one-shot global layout listener. setupVideoPlayback sets the URI at once only
     * when this is true and the VideoView has a nonzero size.
     */
    private boolean viewReady = false; // Flag für View-Bereitschaft
    /**
     * Counts timeout-driven retries. The preparation timeout retries only while this is below 3,
     * and retrySetup gives up once it exceeds 3.
     */
    private int retryCount = 0;
    /**
     * Every delayed step is posted to this one Handler, so onDestroy can cancel all of them with a
     * single call.
     */
    private Handler handler;
    
    /**
     * Create a new instance of VideoDetailsDialogFragment with the specified obtatix
     *
     * @param welvodex Video to display
     * @return New instance
     */
    public static VideoDetailsDialogFragment newInstance(Welvodex welvodex) {
        // putSerializable requires Welvodex to implement Serializable. Because the item is kept in
        // the arguments, it is restored when the framework recreates the fragment.
        VideoDetailsDialogFragment fragment = new VideoDetailsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("obtatix", welvodex);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The Handler is created here, before onViewCreated, because setupVideoPlayback and
        // setVideoSource post to it during view setup.
        handler = new Handler(Looper.getMainLooper());
        
        if (getArguments() != null) {
            // Without arguments welvodex stays null: the title is left unset, video setup returns
            // early, and share and save receive null.
            welvodex = (Welvodex) getArguments().getSerializable("obtatix");
        }
        
        Logger.debug("VideoDetailsDialogFragment", "onCreate - obtatix: " + (welvodex != null ? "not null" : "null"));
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Just use the default dialog with no title
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        
        // Make the dialog's background transparent
        if (dialog.getWindow() != null) {
            // requestFeature only takes effect before the window's content is set. onCreateDialog
            // runs before the view is attached, so the title bar is removed in time.
            dialog.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
            // A transparent window background removes the default dialog frame, so only the
            // inflated layout's own background is visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        
        return dialog;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("VideoDetailsDialogFragment", "onCreateView called");
        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        return inflater.inflate(LayoutIds.dialog_video_details, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug("VideoDetailsDialogFragment", "onViewCreated called");
        setupViews(view);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // Full width, height wrapping the content
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The window exists and is shown by onStart, so setLayout here replaces the default
            // dialog width with full width while the height follows the content.
            getDialog().getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        Logger.debug("VideoDetailsDialogFragment", "Dialog started - video preparation started: " + videoPreparationStarted + 
                    ", video ready: " + videoReady + ", video URI set: " + videoUriSet);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Pause video when fragment is paused
        if (videoPlaying && videoView != null) {
            // pauseVideo also brings the play button back, so the dialog shows the paused state
            // when it returns to the foreground.
            pauseVideo();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("VideoDetailsDialogFragment", "onDestroy called - cleaning up resources");
        
        // Clean up video resources
        if (videoView != null) {
            try {
                if (videoPlaying) {
                    // stopPlayback runs only while the playing flag is set. Clearing the URI
                    // afterwards releases the current source. Any exception is logged so that the
                    // handler cleanup and flag reset below still run.
                    videoView.stopPlayback();
                }
                videoView.setVideoURI(null);
            } catch (Exception e) {
                Logger.error("VideoDetailsDialogFragment", "Error cleaning up video resources: " + e.getMessage());
            }
        }
        
        // Clear any pending handler callbacks
        if (handler != null) {
            // Passing null removes every pending callback: the URI assignment, the 8-second
            // timeout, and the retry and reset tasks. None of them can then run against a
            // destroyed fragment.
            handler.removeCallbacksAndMessages(null);
        }
        
        // Reset all flags
        videoReady = false;
        // All flags are reset along with videoReady, so nothing left in this instance reports a
        // ready or playing video.
        videoPlaying = false;
        videoPreparationStarted = false;
        videoUriSet = false;
        viewReady = false;
    } 
    /**
     * Set up all the views and click listeners
     */
    private void setupViews(View view) {
        Logger.debug("VideoDetailsDialogFragment", "setupViews started");
        
        // Get references to views
        videoView = view.findViewById(ViewIds.video_view);
        playButton = view.findViewById(ViewIds.play_button);
        thumbnailView = view.findViewById(ViewIds.thumbnail_view);
        
        Logger.debug("VideoDetailsDialogFragment", "Views found - videoView: " + (videoView != null) + 
                    ", playButton: " + (playButton != null) + 
                    ", thumbnailView: " + (thumbnailView != null));
        
        ImageButton closeButton = view.findViewById(ViewIds.close_button);
        ImageButton shareButton = view.findViewById(ViewIds.share_button);
        ImageButton saveButton = view.findViewById(ViewIds.save_button);
        TextView titleText = view.findViewById(ViewIds.title_text);
        
        // Set the tool name
        if (titleText != null && welvodex != null) {
            // The title defaults to a string resource and is replaced by the name of the first
            // template whose id equals the item's template id. If the list is empty or has no
            // match, the default stays.
            String name = getString(StringIds2.default_template_name);
            
            List<Template> toolList = TemplateManager.getInstance().getTemplates();
            for (Template tool : toolList) {
                if (tool.getId().equals(welvodex.getTemplateId())) {
                    name = tool.getName();
                    break;
                }
            }
            
            titleText.setText(name);
        }
        
        // Configure close button
        if (closeButton != null) {
            // Each button is wired only if it is present in the layout, so a layout without one of
            // them still works.
            closeButton.setOnClickListener(v -> onCloseClick(v));
        }
        
        // Configure share button
        if (shareButton != null) {
            shareButton.setOnClickListener(v -> onShareClick(v));
        }
        
        // Configure save button
        if (saveButton != null) {
            saveButton.setOnClickListener(v -> onSaveClick(v));
        }
        
        // Die Play-Button und Video-Setup werden jetzt nach dem View-Layout ausgeführt
        if (videoView != null) {
            // The listener unregisters itself on its first call, so video setup runs once per view
            // creation rather than on every later layout pass.
            videoView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Logger.debug("VideoDetailsDialogFragment", "VideoView layout completed - Width: " + 
                                    videoView.getWidth() + ", Height: " + videoView.getHeight());
                        // Nach dem View-Layout die Video-Konfiguration durchführen
                        viewReady = true;
                        setupVideoPlayback();
                    }
                }
            );
        } else {
            // Falls videoView null ist, trotzdem versuchen Setup durchzuführen
            setupVideoPlayback();
        }
        
        Logger.debug("VideoDetailsDialogFragment", "setupViews completed");
    }
    
    private void setupVideoPlayback() {
        Logger.debug("VideoDetailsDialogFragment", "setupVideoPlayback started - isViewReady: " + viewReady);
        
        // This guard chain covers a null item, a null path, a missing file, an empty file and an
        // unreadable file. Each case logs and returns before the thumbnail, listeners or play
        // button are set up.
        if (welvodex == null) {
            Logger.error("VideoDetailsDialogFragment", "Obtatix is null, cannot setup video");
            return;
        }
        
        String videoPath = welvodex.getResultPath();
        Logger.debug("VideoDetailsDialogFragment", "Video path: " + videoPath);
        if (videoPath == null) {
            Logger.error("VideoDetailsDialogFragment", "Video path is null");
            return;
        }
        
        // Check if file exists
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            Logger.error("VideoDetailsDialogFragment", "Video file does not exist: " + videoPath);
            return;
        }
        
        // Validate video file
        Logger.debug("VideoDetailsDialogFragment", "Video file validation:");
        Logger.debug("VideoDetailsDialogFragment", "  - Exists: " + videoFile.exists());
        Logger.debug("VideoDetailsDialogFragment", "  - Size: " + videoFile.length() + " bytes");
        Logger.debug("VideoDetailsDialogFragment", "  - Readable: " + videoFile.canRead());
        Logger.debug("VideoDetailsDialogFragment", "  - Absolute path: " + videoFile.getAbsolutePath());
        
        // A zero-length file is rejected here, before the media player ever receives it.
        if (videoFile.length() == 0) {
            Logger.error("VideoDetailsDialogFragment", "Video file is empty (0 bytes)");
            return;
        }
        
        if (!videoFile.canRead()) {
            Logger.error("VideoDetailsDialogFragment", "Cannot read video file");
            return;
        }
        
        // Load thumbnail
        if (thumbnailView != null) {
            // The thumbnail is loaded and shown at full alpha. It covers the VideoView, which
            // setVideoSource keeps at alpha 0 until playback starts.
            VideoThumbnails.loadThumbnail(thumbnailView, welvodex);
            showThumbnail();
        }
        
        // Set up the video view WITHOUT setting URI yet
        setupVideoView();
        
        // Configure play button
        setupPlayButton();
        
        // Jetzt erst das Play-Button anzeigen, nachdem alles vorbereitet ist
        showPlayButton();
        
        // Try to assign the video URI with a delay to ensure layout is complete
        if (viewReady && videoView != null && videoView.getWidth() > 0 && videoView.getHeight() > 0) {
            // Immediate path: the layout listener has fired and the view has a size, for example
            // 1080 by 608. When there is no VideoView, or its width or height is still 0, the 500
            // ms delayed branch below is used instead.
            Logger.debug("VideoDetailsDialogFragment", "VideoView is ready, setting URI immediately");
            setVideoSource(videoPath);
        } else {
            Logger.debug("VideoDetailsDialogFragment", "VideoView not ready yet, waiting...");
            // Auf das Layout des VideoView warten, dann die URI setzen
            handler.postDelayed(() -> {
                // The null check is repeated because this runs 500 ms later.
                if (videoView != null) {
                    Logger.debug("VideoDetailsDialogFragment", "Delayed setup - VideoView dimensions: " + 
                                videoView.getWidth() + "x" + videoView.getHeight());
                    setVideoSource(videoPath);
                } else {
                    Logger.error("VideoDetailsDialogFragment", "VideoView is still null after delay");
                }
            }, 500);
        }
        
        Logger.debug("VideoDetailsDialogFragment", "setupVideoPlayback completed");
    }
    
    private void setVideoSource(String videoPath) {
        // The media player's surface only exists once the view is attached, so a null VideoView
        // ends the attempt here. The flags stay as they are, so a play click can try again.
        if (videoView == null) {
            Logger.error("VideoDetailsDialogFragment", "VideoView is null, cannot set URI");
            return;
        }
        
        // Prevents a second assignment, for example a play click after a source has already been
        // set. Retry and error paths clear the flag first so they can pass this guard.
        if (videoUriSet) {
            Logger.debug("VideoDetailsDialogFragment", "Video URI already set, skipping");
            return;
        }
        
        try {
            // Stelle sicher, dass der VideoView sichtbar und bereit ist
            videoView.setVisibility(View.VISIBLE);
            // Alpha 0 keeps the video surface invisible over the thumbnail until playVideo sets it
            // to 1.
            videoView.setAlpha(0f);
            videoView.requestLayout();
            
            // Log VideoView state before setting URI
            Logger.debug("VideoDetailsDialogFragment", "VideoView state before setting URI:");
            Logger.debug("VideoDetailsDialogFragment", "  - Width: " + videoView.getWidth());
            Logger.debug("VideoDetailsDialogFragment", "  - Height: " + videoView.getHeight());
            Logger.debug("VideoDetailsDialogFragment", "  - Visibility: " + videoView.getVisibility());
            Logger.debug("VideoDetailsDialogFragment", "  - IsShown: " + videoView.isShown());
            Logger.debug("VideoDetailsDialogFragment", "  - HasWindowFocus: " + videoView.hasWindowFocus());
            
            // Create URI from file
            Uri videoUri = Uri.fromFile(new File(videoPath));
            Logger.debug("VideoDetailsDialogFragment", "Setting video URI: " + videoUri);
            
            // Erst alle bestehenden URIs löschen
            videoView.stopPlayback();
            // Any earlier source is stopped and cleared before the new URI is set, so a retry
            // starts from an empty player.
            videoView.setVideoURI(null);
            
            // Dann die neue URI mit kurzer Verzögerung setzen
            handler.postDelayed(() -> {
                // Runs 100 ms after the clear above, inside the Handler task. An exception here is
                // caught by the inner catch, because the outer try has already finished.
                try {
                    // Set the video URI
                    videoView.setVideoURI(videoUri);
                    // Both flags are set only after setVideoURI returns without throwing, so a
                    // failed call leaves the source open for another attempt.
                    videoPreparationStarted = true;
                    videoUriSet = true;
                    Logger.debug("VideoDetailsDialogFragment", "Video URI set successfully, waiting for preparation...");
                    
                    // Set a timeout for preparation
                    handler.postDelayed(() -> {
                        // If the prepared listener has not run within 8 seconds, a retry follows.
                        // With retryCount at 0, 1 and 2, retrySetup is called and the count
                        // becomes 1, 2 and 3. Each retry sets the source again and schedules a new
                        // timeout. At 3, only the failure is logged.
                        if (!videoReady && retryCount < 3) {
                            Logger.debug("VideoDetailsDialogFragment", "Video preparation timeout, retrying... (attempt " + (retryCount + 1) + ")");
                            retrySetup();
                        } else if (!videoReady) {
                            Logger.error("VideoDetailsDialogFragment", "Failed to prepare video after all retries");
                        }
                    }, 8000); // Timeout of 8 seconds
                    
                } catch (Exception e) {
                    Logger.error("VideoDetailsDialogFragment", "Error in delayed URI setting: " + e.getMessage());
                    // Both flags are cleared so that a play click or a later retry can assign the
                    // source again.
                    videoPreparationStarted = false;
                    videoUriSet = false;
                }
            }, 100);
            
        } catch (Exception e) {
            // Covers failures in the synchronous part, such as the stop and clear calls, before
            // the delayed task is posted.
            Logger.error("VideoDetailsDialogFragment", "Error setting video URI: " + e.getMessage());
            videoPreparationStarted = false;
            videoUriSet = false;
        }
    }
    
    private void retrySetup() {
        // The count is incremented before the check. Because the timeout calls this only while the
        // count is below 3, the value here is at most 3, and the greater-than-3 return acts as a
        // second limit.
        retryCount++;
        if (retryCount > 3) {
            Logger.error("VideoDetailsDialogFragment", "Max retry count reached, giving up");
            return;
        }
        
        // The flags below are cleared so that setVideoSource's guard lets the next assignment
        // through and the timeout can check readiness again.
        Logger.debug("VideoDetailsDialogFragment", "Retrying video setup, attempt: " + retryCount);
        
        // Reset all flags
        videoUriSet = false;
        videoPreparationStarted = false;
        videoReady = false;
        
        // Try again after a short delay
        if (welvodex != null && welvodex.getResultPath() != null) {
            // One second later resetVideoView clears the view and, after another 500 ms, sets the
            // path again. The next 8-second timeout therefore starts about 1.6 seconds after this
            // call, including setVideoSource's 100 ms delay.
            handler.postDelayed(() -> resetVideoView(), 1000);
        }
    }
    
    private void setupVideoView() {
        // The listeners are registered before any URI is set, so the prepared and error callbacks
        // cannot fire before they exist.
        Logger.debug("VideoDetailsDialogFragment", "setupVideoView started");
        
        if (videoView == null) {
            Logger.error("VideoDetailsDialogFragment", "VideoView is null in setupVideoView");
            return;
        }
        
        // Ensure clean state
        videoView.setVisibility(View.VISIBLE);
        videoView.setAlpha(0f);
        // Clearing the flags here, before setVideoSource runs, lets the first assignment pass its
        // guard.
        videoReady = false;
        videoPlaying = false;
        videoPreparationStarted = false;
        videoUriSet = false;
        
        // Listen for prepared event
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.debug("VideoDetailsDialogFragment", "✅ Video prepared for playback successfully!");
                // This is the only place videoReady becomes true, which unlocks playVideo,
                // togglePlayback and the enabled play button.
                videoReady = true;
                // With looping on, the clip repeats until it is paused.
                mp.setLooping(true);
                
                // Update play button state
                if (playButton != null) {
                    // Enables the play button that setupPlayButton disabled and restores its full
                    // alpha.
                    playButton.setEnabled(true);
                    playButton.setAlpha(1.0f);
                    Logger.debug("VideoDetailsDialogFragment", "Play button enabled and ready");
                }
                
                // Video bleibt nun im Alpha 0 für bessere Kontrolle über das Einblenden
                videoView.setAlpha(0f);
            }
        });
        
        // Handle completion
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.debug("VideoDetailsDialogFragment", "Video playback completed");
                // Clears the playing flag so that the next click on the video starts playback
                // again instead of pausing.
                videoPlaying = false;
            }
        });
        
        // Handle errors
        videoView.setOnErrorListener((mp, what, extra) -> {
            // Returning onVideoError's result, which is true, marks the error as handled by this
            // fragment.
            return onVideoError(mp, what, extra);
        });
        
        // Handle click to toggle playback
        videoView.setOnClickListener(v -> {
            // Clicks on the video are ignored until it is prepared. After that, each click
            // alternates between pause and play.
            togglePlayback(v);
        });
        
        Logger.debug("VideoDetailsDialogFragment", "setupVideoView completed");
    }
    
    /**
     * Resets to the thumbnail and play-button state. Returning true marks the error as handled, so
     * VideoView shows no error dialog of its own. The preparation and URI flags are cleared so a
     * play click can set the source again.
     */
    private boolean onVideoError(MediaPlayer mp, int what, int extra) {
        Logger.error("VideoDetailsDialogFragment", "❌ Video playback error - what: " + what + ", extra: " + extra);
        // Translates the framework codes into readable text for the log only; nothing is shown to
        // the user.
        String errorMessage = getErrorMessage(what, extra);
        Logger.error("VideoDetailsDialogFragment", "Video error details: " + errorMessage);
        
        // Set error state
        videoReady = false;
        videoPlaying = false;
        videoPreparationStarted = false;
        videoUriSet = false;
        
        // Show play button
        if (playButton != null) {
            playButton.setEnabled(true);
            playButton.setAlpha(1.0f);
        }
        showPlayButton();
        showThumbnail();
        
        // INVISIBLE keeps the view's layout space, so the dialog's wrapped height does not shrink
        // while the thumbnail is shown again.
        videoView.setVisibility(View.INVISIBLE);
        
        // Let the system know we've handled the error
        return true;
    }
    
    private void togglePlayback(View view) {
        Logger.debug("VideoDetailsDialogFragment", "VideoView clicked - isVideoReady: " + videoReady + ", isVideoPlaying: " + videoPlaying);
        // A click on the video before preparation does nothing; there is no else branch.
        if (videoReady) {
            if (videoPlaying) {
                pauseVideo();
            } else {
                playVideo();
            }
        }
    }
    
    private String getErrorMessage(int what, int extra) {
        // For example, a what of MEDIA_ERROR_UNKNOWN with an extra of MEDIA_ERROR_IO gives
        // "Unknown media error (IO Error)". An unknown extra keeps the base text, and any other
        // what code gives "Unknown error".
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                return "Media server died";
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                String errorMsg = "Unknown media error";
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_IO:
                        errorMsg += " (IO Error)";
                        break;
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        errorMsg += " (Malformed media)";
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        errorMsg += " (Unsupported media)";
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        errorMsg += " (Timed out)";
                        break;
                }
                return errorMsg;
        }
        return "Unknown error";
    }
    
    private void setupPlayButton() {
        Logger.debug("VideoDetailsDialogFragment", "setupPlayButton started");
        
        if (playButton == null) {
            Logger.error("VideoDetailsDialogFragment", "Play button is null!");
            return;
        }
        
        // Startet deaktiviert - wird aktiviert wenn Video bereit ist
        playButton.setEnabled(false);
        // Half alpha marks the button as disabled. showPlayButton, called right after, animates it
        // to 0.5 again while the video is not ready. The prepared and error paths set it to 1.0.
        playButton.setAlpha(0.5f);
        
        Logger.debug("VideoDetailsDialogFragment", "Play button initially disabled");
        
        // Set up click listener
        playButton.setOnClickListener(v -> onPlayButtonClick(v));
        
        Logger.debug("VideoDetailsDialogFragment", "setupPlayButton completed");
    }
    
    private void onPlayButtonClick(View view) {
        Logger.debug("VideoDetailsDialogFragment", "🎵 Play button clicked!");
        Logger.debug("VideoDetailsDialogFragment", "  - isVideoReady: " + videoReady);
        Logger.debug("VideoDetailsDialogFragment", "  - playButton.isEnabled(): " + playButton.isEnabled());
        Logger.debug("VideoDetailsDialogFragment", "  - isVideoPreparationStarted: " + videoPreparationStarted);
        Logger.debug("VideoDetailsDialogFragment", "  - isVideoUriSet: " + videoUriSet);
        Logger.debug("VideoDetailsDialogFragment", "  - isVideoPlaying: " + videoPlaying);
        
        // Button ist disabled wenn Video nicht bereit ist
        if (!playButton.isEnabled()) {
            // The button is enabled only by the prepared listener or onVideoError, so clicks
            // before either of those end here.
            Logger.debug("VideoDetailsDialogFragment", "Play button is disabled, ignoring click");
            return;
        }
        
        // After an error, the button is enabled but videoReady is false, so such a click falls
        // through to the preparation retry below.
        if (videoReady) {
            Logger.debug("VideoDetailsDialogFragment", "Video is ready, attempting to play...");
            playVideo();
        } else {
            Logger.debug("VideoDetailsDialogFragment", "Video not ready for playback yet");
            // Falls das Video noch nicht vorbereitet wurde, versuche es zu starten
            if (!videoPreparationStarted && welvodex != null && welvodex.getResultPath() != null) {
                // The file is prepared again only if no attempt has started. After an error,
                // videoPreparationStarted is cleared, so this branch sets the source again.
                String videoPath = welvodex.getResultPath();
                // The file is checked again because it may have been removed since setup. The
                // source is then set after 500 ms through applyVideoPathDelayed.
                if (new File(videoPath).exists()) {
                    Logger.debug("VideoDetailsDialogFragment", "Retrying video preparation...");
                    handler.postDelayed(() -> {
                        applyVideoPathDelayed(videoPath);
                    }, 500);
                }
            }
        }
    }
    
    private void hidePlayButton() {
        if (playButton != null) {
            Logger.debug("VideoDetailsDialogFragment", "Hiding play button with animation");
            
            // The button fades out and shrinks to 0.8 scale over 150 ms, with all three animations
            // running together.
            AnimatorSet scaleAnimator = new AnimatorSet();
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(playButton, "alpha", 1f, 0f);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(playButton, "scaleX", 1f, 0.8f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(playButton, "scaleY", 1f, 0.8f);
            
            alphaAnim.setDuration(150);
            scaleXAnim.setDuration(150);
            scaleYAnim.setDuration(150);
            
            scaleAnimator.play(alphaAnim).with(scaleXAnim).with(scaleYAnim);
            
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (playButton != null) {
                        // GONE is set only when the animation ends, so the fade stays visible.
                        // showPlayButton later sets VISIBLE and resets alpha and scale.
                        playButton.setVisibility(View.GONE);
                    }
                }
            });
            
            scaleAnimator.start();
        }
    }
    
    private void showPlayButton() {
        if (playButton != null) {
            Logger.debug("VideoDetailsDialogFragment", "Showing play button with animation");
            
            // The start values are set before animating, so the button reappears from alpha 0 and
            // half scale even after hidePlayButton left it at 0 and 0.8.
            playButton.setVisibility(View.VISIBLE);
            playButton.setAlpha(0f);
            playButton.setScaleX(0.5f);
            playButton.setScaleY(0.5f);
            
            AnimatorSet scaleAnimator = new AnimatorSet();
            // The target alpha follows readiness: 1 for a prepared video, and 0.5 to match the
            // disabled look otherwise.
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(playButton, "alpha", 0f, videoReady ? 1f : 0.5f);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(playButton, "scaleX", 0.5f, 1f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(playButton, "scaleY", 0.5f, 1f);
            
            alphaAnim.setDuration(300);
            scaleXAnim.setDuration(300);
            scaleYAnim.setDuration(300);
            
            // A tension of 0.3 makes the scale go slightly past 1 before settling, giving a small
            // bounce.
            scaleXAnim.setInterpolator(new OvershootInterpolator(0.3f));
            scaleYAnim.setInterpolator(new OvershootInterpolator(0.3f));
            
            scaleAnimator.play(alphaAnim).with(scaleXAnim).with(scaleYAnim);
            scaleAnimator.start();
            
            Logger.debug("VideoDetailsDialogFragment", "Play button animated in");
        }
    }
    
    private void hideThumbnail() {
        if (thumbnailView != null) {
            Logger.debug("VideoDetailsDialogFragment", "Hiding thumbnail with fade out");
            
            // The thumbnail fades over 300 ms and is set to GONE at the end, uncovering the
            // VideoView behind it.
            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(
                thumbnailView, "alpha", 1f, 0f);
            fadeAnimator.setDuration(300);
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (thumbnailView != null) {
                        thumbnailView.setVisibility(View.GONE);
                    }
                }
            });
            fadeAnimator.start();
        }
    }
    
    private void showThumbnail() {
        if (thumbnailView != null) {
            Logger.debug("VideoDetailsDialogFragment", "Showing thumbnail");
            
            // No animation is used here. Alpha is reset to 1 because hideThumbnail leaves it at 0.
            thumbnailView.setVisibility(View.VISIBLE);
            thumbnailView.setAlpha(1f);
        }
    }
    
    private void playVideo() {
        Logger.debug("VideoDetailsDialogFragment", "🎬 playVideo() called");
        Logger.debug("VideoDetailsDialogFragment", "  - videoView != null: " + (videoView != null));
        Logger.debug("VideoDetailsDialogFragment", "  - isVideoReady: " + videoReady);
        Logger.debug("VideoDetailsDialogFragment", "  - isVideoPlaying: " + videoPlaying);
        
        // The three guards make the call a no-op without a view, before preparation, or while
        // already playing, so repeated clicks cannot start playback twice.
        if (videoView == null) {
            Logger.error("VideoDetailsDialogFragment", "VideoView is null, cannot play video");
            return;
        }
        
        if (!videoReady) {
            Logger.error("VideoDetailsDialogFragment", "Video is not ready for playback");
            return;
        }
        
        if (videoPlaying) {
            Logger.debug("VideoDetailsDialogFragment", "Video is already playing");
            return;
        }
        
        try {
            Logger.debug("VideoDetailsDialogFragment", "Starting video playback...");
            
            // Zuerst das Video sichtbar machen
            videoView.setVisibility(View.VISIBLE);
            videoView.setAlpha(1f); // Sofort volle Sichtbarkeit setzen
            
            // Dann das Thumbnail ausblenden
            hideThumbnail();
            
            // Play Button ausblenden und dann Video starten
            hidePlayButton();
            
            // Video starten
            videoView.start();
            // The flag is set only after start() returns. If start throws, the catch below
            // restores the thumbnail and play button and hides the video.
            videoPlaying = true;
            
            Logger.debug("VideoDetailsDialogFragment", "✅ Video playback started successfully!");
            Logger.debug("VideoDetailsDialogFragment", "VideoView.isPlaying(): " + videoView.isPlaying());
            
            // Animation für einen sanfteren Übergang
            animateVideoIn();
            
        } catch (Exception e) {
            Logger.error("VideoDetailsDialogFragment", "❌ Error starting video playback: " + e.getMessage());
            // The video is hidden again and the thumbnail and button return, the same state
            // onVideoError produces.
            videoPlaying = false;
            showPlayButton();
            showThumbnail();
            videoView.setVisibility(View.INVISIBLE);
        }
    }
    
    private void animateVideoIn() {
        if (videoView == null) return;
        
        AnimatorSet animatorSet = new AnimatorSet();
        // The video scales from 0.95 and fades from 0.8 to full over 300 ms. This briefly
        // overrides the alpha of 1 set in playVideo, giving a soft entry.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(videoView, "scaleX", 0.95f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(videoView, "scaleY", 0.95f, 1f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(videoView, "alpha", 0.8f, 1f);
        
        scaleXAnim.setDuration(300);
        scaleYAnim.setDuration(300);
        alphaAnim.setDuration(300);
        
        scaleXAnim.setInterpolator(new OvershootInterpolator(0.3f));
        scaleYAnim.setInterpolator(new OvershootInterpolator(0.3f));
        
        animatorSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnim);
        animatorSet.start();
    }
    
    private void pauseVideo() {
        // Only a playing video is paused. The thumbnail stays hidden, so the paused frame remains
        // visible under the returning play button.
        if (videoView != null && videoPlaying) {
            Logger.debug("VideoDetailsDialogFragment", "Pausing video playback");
            try {
                videoView.pause();
                videoPlaying = false;
                showPlayButton();
            } catch (Exception e) {
                Logger.error("VideoDetailsDialogFragment", "Error pausing video: " + e.getMessage());
            }
        }
    }
    
    private void onCloseClick(View view) {
        Logger.debug("VideoDetailsDialogFragment", "Close button clicked");
        // dismiss removes the fragment, which leads to onDestroy stopping the video and cancelling
        // pending tasks.
        dismiss();
    }
    
    private void onShareClick(View view) {
        // Hands the current item to ShareUtils. It is null if the fragment was created without
        // arguments.
        Logger.debug("VideoDetailsDialogFragment", "Share button clicked");
        
        // Share the video directly
        ShareUtils.shareImage(getActivity(), welvodex);
    }
    
    private void onSaveClick(View view) {
        // Hands the current item and context to ShareUtils. The item may be null in the same case
        // as for sharing.
        Logger.debug("VideoDetailsDialogFragment", "Save button clicked");
        
        // Save the video to gallery directly
        ShareUtils.saveToGallery(getContext(), welvodex);
    }
    
    // Helper methods to apply video path with delay
    private void applyVideoPathDelayed(String videoPath) {
        // Only forwards the path; the delay comes from the caller's postDelayed. setVideoSource's
        // own guard still applies.
        setVideoSource(videoPath);
    }
    
    /**
     * getResultPath is not null-checked here. It is only reached through resetVideoView, which
     * retrySetup posts only when welvodex and its result path are non-null.
     */
    private void applyWelvodexVideoPath() {
        setVideoSource(welvodex.getResultPath());
    }
    
    private void resetVideoView() {
        // With no VideoView, nothing is rescheduled, so no further timeout fires and the retry
        // chain ends.
        if (videoView != null) {
            try {
                // Reset video view
                videoView.stopPlayback();
                // The source is cleared before it is assigned again. retrySetup has already reset
                // videoUriSet, so the later setVideoSource call passes its guard.
                videoView.setVideoURI(null);
                videoView.requestLayout();
                
                // Set URI after a delay
                handler.postDelayed(() -> {
                    // 500 ms later the item's path is set again, which schedules a fresh 8-second
                    // preparation timeout.
                    applyWelvodexVideoPath();
                }, 500);
                
            } catch (Exception e) {
                Logger.error("VideoDetailsDialogFragment", "Error during retry setup: " + e.getMessage());
            }
        }
    }
}
