/*
 * Inflates or wraps the fragment_vidyfy_details layout and resolves eighteen child views under a
 * ScrollView root. These are a thumbnail and VideoView with play and stop buttons and a progress
 * bar, the template name and description, three photo slots, and the pick-photo and generate
 * buttons. Each slot is a triple: a FrameLayout container, the ImageView for the photo and an
 * overlay view. bind looks the ids up in that fixed order and throws a NullPointerException naming
 * the first one missing, so a layout that drops or renames an id fails at bind time rather than at
 * first use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.brivovia.videocollage.R;

/**
 * Holds the views of layout fragment_vidyfy_details: a video template (VidyfyDetailsFrag).
 */
public final class FragmentVidyfyDetailsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ImageButton stopButton;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView templateName;

  @NonNull
  public final TextView templateDescription;

  /**
   * Fields with the same digit, e.g. photoSlot2, slotImage2 and slotOverlay2, are looked up side
   * by side in bind and form one slot; code that walks the slots keeps that digit in step across
   * the three fields.
   */
  @NonNull
  public final FrameLayout photoSlot1;

  @NonNull
  public final ImageView slotImage1;

  /**
   * Typed as plain View, so the overlay may be any widget in the layout; only View methods are
   * available on it without a cast.
   */
  @NonNull
  public final View slotOverlay1;

  @NonNull
  public final FrameLayout photoSlot2;

  @NonNull
  public final ImageView slotImage2;

  @NonNull
  public final View slotOverlay2;

  @NonNull
  public final FrameLayout photoSlot3;

  @NonNull
  public final ImageView slotImage3;

  @NonNull
  public final View slotOverlay3;

  @NonNull
  public final Button pickPhotoButton;

  @NonNull
  public final Button generateButton;

  /**
   * Private, with nineteen parameters in declaration order. bind is the only caller, so adding a
   * view means changing the field, this signature and the call in bind together.
   */
  private FragmentVidyfyDetailsBinding(@NonNull ScrollView rootView, @NonNull ImageView thumbnail, @NonNull VideoView videoView, @NonNull ImageButton playButton, @NonNull ImageButton stopButton, @NonNull ProgressBar progress, @NonNull TextView templateName, @NonNull TextView templateDescription, @NonNull FrameLayout photoSlot1, @NonNull ImageView slotImage1, @NonNull View slotOverlay1, @NonNull FrameLayout photoSlot2, @NonNull ImageView slotImage2, @NonNull View slotOverlay2, @NonNull FrameLayout photoSlot3, @NonNull ImageView slotImage3, @NonNull View slotOverlay3, @NonNull Button pickPhotoButton, @NonNull Button generateButton) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.videoView = videoView;
    this.playButton = playButton;
    this.stopButton = stopButton;
    this.progress = progress;
    this.templateName = templateName;
    this.templateDescription = templateDescription;
    this.photoSlot1 = photoSlot1;
    this.slotImage1 = slotImage1;
    this.slotOverlay1 = slotOverlay1;
    this.photoSlot2 = photoSlot2;
    this.slotImage2 = slotImage2;
    this.slotOverlay2 = slotOverlay2;
    this.photoSlot3 = photoSlot3;
    this.slotImage3 = slotImage3;
    this.slotOverlay3 = slotOverlay3;
    this.pickPhotoButton = pickPhotoButton;
    this.generateButton = generateButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVidyfyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVidyfyDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so bind runs on the inflated root itself. addView then
    // attaches it when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vidyfy_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVidyfyDetailsBinding bind(@NonNull View rootView) {
    ImageView thumbnail = rootView.findViewById(R.id.ai_thumbnail);
    if (thumbnail == null) {
      throw missing(rootView, R.id.ai_thumbnail);
    }

    // The VideoView is only bound here; this class sets no playback source or listener on it.
    VideoView videoView = rootView.findViewById(R.id.ai_video_view);
    if (videoView == null) {
      throw missing(rootView, R.id.ai_video_view);
    }

    ImageButton playButton = rootView.findViewById(R.id.ai_play_button);
    if (playButton == null) {
      throw missing(rootView, R.id.ai_play_button);
    }

    ImageButton stopButton = rootView.findViewById(R.id.ai_stop_button);
    if (stopButton == null) {
      throw missing(rootView, R.id.ai_stop_button);
    }

    ProgressBar progress = rootView.findViewById(R.id.ai_progress);
    if (progress == null) {
      throw missing(rootView, R.id.ai_progress);
    }

    TextView templateName = rootView.findViewById(R.id.ai_template_name);
    if (templateName == null) {
      throw missing(rootView, R.id.ai_template_name);
    }

    TextView templateDescription = rootView.findViewById(R.id.ai_template_description);
    if (templateDescription == null) {
      throw missing(rootView, R.id.ai_template_description);
    }

    // The slots are checked in order 1, 2, 3, each container before its image and overlay, so an
    // error names the earliest missing id of that sequence.
    FrameLayout photoSlot1 = rootView.findViewById(R.id.ai_photo_slot1);
    if (photoSlot1 == null) {
      throw missing(rootView, R.id.ai_photo_slot1);
    }

    ImageView slotImage1 = rootView.findViewById(R.id.ai_slot_image1);
    if (slotImage1 == null) {
      throw missing(rootView, R.id.ai_slot_image1);
    }

    View slotOverlay1 = rootView.findViewById(R.id.ai_slot_overlay1);
    if (slotOverlay1 == null) {
      throw missing(rootView, R.id.ai_slot_overlay1);
    }

    FrameLayout photoSlot2 = rootView.findViewById(R.id.ai_photo_slot2);
    if (photoSlot2 == null) {
      throw missing(rootView, R.id.ai_photo_slot2);
    }

    ImageView slotImage2 = rootView.findViewById(R.id.ai_slot_image2);
    if (slotImage2 == null) {
      throw missing(rootView, R.id.ai_slot_image2);
    }

    View slotOverlay2 = rootView.findViewById(R.id.ai_slot_overlay2);
    if (slotOverlay2 == null) {
      throw missing(rootView, R.id.ai_slot_overlay2);
    }

    FrameLayout photoSlot3 = rootView.findViewById(R.id.ai_photo_slot3);
    if (photoSlot3 == null) {
      throw missing(rootView, R.id.ai_photo_slot3);
    }

    ImageView slotImage3 = rootView.findViewById(R.id.ai_slot_image3);
    if (slotImage3 == null) {
      throw missing(rootView, R.id.ai_slot_image3);
    }

    View slotOverlay3 = rootView.findViewById(R.id.ai_slot_overlay3);
    if (slotOverlay3 == null) {
      throw missing(rootView, R.id.ai_slot_overlay3);
    }

    Button pickPhotoButton = rootView.findViewById(R.id.ai_pick_photo_button);
    if (pickPhotoButton == null) {
      throw missing(rootView, R.id.ai_pick_photo_button);
    }

    // fragment_toonify uses the same id for its generate button. The lookup is scoped to this
    // root, so both layouts can reuse it.
    Button generateButton = rootView.findViewById(R.id.ai_generate_button);
    if (generateButton == null) {
      throw missing(rootView, R.id.ai_generate_button);
    }

    // The root must be a ScrollView; the cast fails with ClassCastException otherwise, after every
    // child lookup has passed.
    return new FragmentVidyfyDetailsBinding((ScrollView) rootView, thumbnail, videoView, playButton, stopButton, progress, templateName, templateDescription, photoSlot1, slotImage1, slotOverlay1, photoSlot2, slotImage2, slotOverlay2, photoSlot3, slotImage3, slotOverlay3, pickPhotoButton, generateButton);
  }

  /**
   * Returns the exception for the caller to throw; the message names the id by its resource name,
   * read through the view's Resources.
   */
  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
