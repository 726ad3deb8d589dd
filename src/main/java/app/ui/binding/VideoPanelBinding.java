/*
 * Binds a video panel whose root is a ConstraintLayout to typed references of its nine required
 * children. bind looks each one up by ID in order, and the first miss throws a
 * NullPointerException naming that resource. Several fields are found through ID constants with
 * other names, which are also used by RadioPanelBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res_ids.ViewIds;

public final class VideoPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final FrameLayout frameTop;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageButton stopButton;

  @NonNull
  public final MaterialButton playButton;

  @NonNull
  public final MaterialButton muteButton;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final FrameLayout frameOverlay;

  @NonNull
  public final VideoView videoView;

  private VideoPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout controlsLayout, @NonNull FrameLayout frameTop,
      @NonNull ProgressBar progressBar, @NonNull ImageButton stopButton,
      @NonNull MaterialButton playButton, @NonNull MaterialButton muteButton,
      @NonNull ImageView thumbnailImage, @NonNull FrameLayout frameOverlay,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.controlsLayout = controlsLayout;
    this.frameTop = frameTop;
    this.progressBar = progressBar;
    this.stopButton = stopButton;
    this.playButton = playButton;
    this.muteButton = muteButton;
    this.thumbnailImage = thumbnailImage;
    this.frameOverlay = frameOverlay;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This field is found through videoControlsLayout, not the controlsLayout ID that
      // RadioPanelBinding uses.
      id = ViewIds.videoControlsLayout;
      LinearLayout controlsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      // frameTop is found through the frameContainer ID.
      id = ViewIds.frameContainer;
      FrameLayout frameTop = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameTop == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.stopButton;
      ImageButton stopButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      // playButton is found through the firstButton ID, and muteButton through secondButton. A
      // layout must therefore give those two MaterialButtons those IDs.
      id = ViewIds.firstButton;
      MaterialButton playButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = ViewIds.secondButton;
      MaterialButton muteButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = ViewIds.thumbnailImage;
      ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = ViewIds.frameOverlay;
      FrameLayout frameOverlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameOverlay == null) {
        break missingId;
      }

      id = ViewIds.videoView;
      // Casting a view found under this ID that is not a VideoView throws ClassCastException
      // rather than reporting a missing view.
      VideoView videoView = (VideoView) ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The root is cast to ConstraintLayout here.
      return new VideoPanelBinding((ConstraintLayout) rootView, controlsLayout, frameTop,
          progressBar, stopButton, playButton, muteButton, thumbnailImage, frameOverlay, videoView);
    }
    // id still holds the constant whose lookup failed, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
