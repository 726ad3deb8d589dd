/*
 * Inflates or wraps the fragment_generator layout but binds no children, exposing only the
 * FrameLayout root through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.brivovia.videocollage.R;

/**
 * Holds the views of layout fragment_generator: the AI generator (GeneratorFrag); its three state panels are found by id.
 */
public final class GeneratorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private GeneratorBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneratorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneratorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_generator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneratorBinding bind(@NonNull View rootView) {
    // Nothing is checked here, unlike the other bindings: any FrameLayout passes, and any other
    // view type makes the cast throw ClassCastException.
    return new GeneratorBinding((FrameLayout) rootView);
  }
}
