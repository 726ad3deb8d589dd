/*
 * Turns layout activity_vidyfy into a holder of its root and three children, found by the same ids
 * ObtatixBinding uses (ai_header, ai_toolbar, ai_footer). Inflating leads to bind, which checks
 * header, toolbar and footer in that order and throws for the first missing one, so construction
 * only happens with all three present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.brivovia.videocollage.R;

/**
 * Holds the views of layout activity_vidyfy: the AI video activity (app.generator.VidyfyActivity).
 */
public final class VidyfyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout header;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout footer;

  private VidyfyBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout header, @NonNull Toolbar toolbar, @NonNull FrameLayout footer) {
    this.rootView = rootView;
    this.header = header;
    this.toolbar = toolbar;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VidyfyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VidyfyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attachToParent is true and then calls addView itself, so
    // parent must be non-null in that case; the parent still supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_vidyfy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VidyfyBinding bind(@NonNull View rootView) {
    FrameLayout header = rootView.findViewById(R.id.ai_header);
    if (header == null) {
      throw missing(rootView, R.id.ai_header);
    }

    Toolbar toolbar = rootView.findViewById(R.id.ai_toolbar);
    if (toolbar == null) {
      throw missing(rootView, R.id.ai_toolbar);
    }

    FrameLayout footer = rootView.findViewById(R.id.ai_footer);
    if (footer == null) {
      throw missing(rootView, R.id.ai_footer);
    }

    return new VidyfyBinding((LinearLayout) rootView, header, toolbar, footer);
  }

  /**
   * Wraps the failure in a NullPointerException whose message carries the full name from
   * getResourceName, in package:type/entry form, ending for example in id/ai_footer.
   */
  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
