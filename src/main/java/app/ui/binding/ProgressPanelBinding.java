/*
 * Binds a progress panel layout whose root is a LinearLayout to typed references of its five
 * required children. bind looks each child up by ID in a fixed order. The first one not found ends
 * the search, and a NullPointerException naming that resource is thrown. A root of another type
 * fails the LinearLayout cast with ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res_ids.ViewIds;

public final class ProgressPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final CircularProgressIndicator circularIndicator;

  @NonNull
  public final LinearProgressIndicator linearIndicator;

  @NonNull
  public final TextView messageText;

  private ProgressPanelBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull LinearLayout contentLayout, @NonNull CircularProgressIndicator circularIndicator,
      @NonNull LinearProgressIndicator linearIndicator, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.contentLayout = contentLayout;
    this.circularIndicator = circularIndicator;
    this.linearIndicator = linearIndicator;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressPanelBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and set before each lookup, so after a break it still
    // holds the ID that was not found.
    int id;
    // The label and the String variable declared after the block share the name missingId, which
    // Java allows because labels have their own namespace.
    missingId: {
      id = ViewIds.cancelButton;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = ViewIds.contentLayout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.circularIndicator;
      // A view found under this ID but of a different class fails the cast with ClassCastException
      // rather than reaching the null check.
      CircularProgressIndicator circularIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (circularIndicator == null) {
        break missingId;
      }

      id = ViewIds.linearIndicator;
      LinearProgressIndicator linearIndicator = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (linearIndicator == null) {
        break missingId;
      }

      id = ViewIds.messageText;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed.
      return new ProgressPanelBinding((LinearLayout) rootView, cancelButton, contentLayout,
          circularIndicator, linearIndicator, messageText);
    }
    // getResourceName gives the full package:type/entry name, so the message shows which layout ID
    // was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
