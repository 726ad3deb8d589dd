/*
 * Inflates or wraps the fragment_vidyfy layout and exposes its history button and template list.
 * bind checks both ids under the root and throws NullPointerException for the first one absent,
 * and getRoot returns the LinearLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.brivovia.videocollage.R;

/**
 * Holds the views of layout fragment_vidyfy: the AI video templates (VidyfyFrag).
 */
public final class FragmentVidyfyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button historyButton;

  @NonNull
  public final RecyclerView templateList;

  private FragmentVidyfyBinding(@NonNull LinearLayout rootView, @NonNull Button historyButton, @NonNull RecyclerView templateList) {
    this.rootView = rootView;
    this.historyButton = historyButton;
    this.templateList = templateList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVidyfyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVidyfyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since the view is added through
    // parent.addView rather than by the inflater.
    View root = inflater.inflate(R.layout.fragment_vidyfy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVidyfyBinding bind(@NonNull View rootView) {
    // The id ai_history_button is an ImageButton in fragment_toonify but a Button here. Each
    // binding types it for its own layout, and the lookup stays inside this root, so the two never
    // clash.
    Button historyButton = rootView.findViewById(R.id.ai_history_button);
    if (historyButton == null) {
      throw missing(rootView, R.id.ai_history_button);
    }

    RecyclerView templateList = rootView.findViewById(R.id.ai_template_list);
    if (templateList == null) {
      throw missing(rootView, R.id.ai_template_list);
    }

    // The cast requires a LinearLayout root; another root type throws ClassCastException.
    return new FragmentVidyfyBinding((LinearLayout) rootView, historyButton, templateList);
  }

  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
