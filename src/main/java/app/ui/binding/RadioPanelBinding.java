/*
 * Binds a radio-option panel whose root is a ConstraintLayout to typed references of its eleven
 * required children: cards, two radio buttons, a preview image, a frame, a progress bar, a
 * controls row, two material buttons and the radio group. bind searches for each ID in declaration
 * order and stops at the first miss with a NullPointerException naming it. The instance only holds
 * the views and never changes them afterwards.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res_ids.ViewIds;

import com.google.android.material.button.MaterialButton;

public final class RadioPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final RadioButton radioFirst;

  @NonNull
  public final RadioButton radioSecond;

  @NonNull
  public final CardView cardPreview;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final RadioGroup optionGroup;

  /**
   * Private, so instances come only from bind after every child was found.
   */
  private RadioPanelBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull RadioButton radioFirst, @NonNull RadioButton radioSecond,
      @NonNull CardView cardPreview, @NonNull ImageView previewImage,
      @NonNull FrameLayout frameContainer, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout controlsLayout, @NonNull MaterialButton firstButton,
      @NonNull MaterialButton secondButton, @NonNull RadioGroup optionGroup) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.radioFirst = radioFirst;
    this.radioSecond = radioSecond;
    this.cardPreview = cardPreview;
    this.previewImage = previewImage;
    this.frameContainer = frameContainer;
    this.progressBar = progressBar;
    this.controlsLayout = controlsLayout;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.optionGroup = optionGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioPanelBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the failing ID survives the break and can be named in the
    // exception.
    int id;
    missingId: {
      id = ViewIds.cardView;
      // A view with this ID but another class fails the cast with ClassCastException instead of
      // being reported as missing.
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ViewIds.radioFirst;
      RadioButton radioFirst = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioFirst == null) {
        break missingId;
      }

      id = ViewIds.radioSecond;
      RadioButton radioSecond = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioSecond == null) {
        break missingId;
      }

      id = ViewIds.cardPreview;
      CardView cardPreview = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardPreview == null) {
        break missingId;
      }

      id = ViewIds.previewImage;
      ImageView previewImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = ViewIds.frameContainer;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.controlsLayout;
      LinearLayout controlsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = ViewIds.firstButton;
      MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ViewIds.secondButton;
      MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      // The radio group is looked up last, after both radio buttons it would contain.
      id = ViewIds.optionGroup;
      RadioGroup optionGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all eleven children are found. A
      // root of another type therefore throws ClassCastException at this point.
      return new RadioPanelBinding((ConstraintLayout) rootView, cardView, radioFirst, radioSecond,
          cardPreview, previewImage, frameContainer, progressBar, controlsLayout, firstButton,
          secondButton, optionGroup);
    }
    // Turns the numeric ID left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
