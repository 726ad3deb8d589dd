/*
 * Inflates or wraps the fragment_ai_history layout and looks up its list, empty-state text and
 * progress bar once, so callers use final fields instead of repeated lookups. Both inflate
 * overloads end in bind, which checks each required view in turn and throws on the first one
 * missing. getRoot returns the FrameLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.brivovia.videocollage.R;

/**
 * Holds the views of layout fragment_ai_history: the AI history (HistoryFrag).
 */
public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentHistoryBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView, @NonNull TextView emptyView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, and parent only supplies layout params. Attaching is done
    // by hand below, so attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.fragment_ai_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    RecyclerView recyclerView = rootView.findViewById(R.id.ai_recycler_view);
    if (recyclerView == null) {
      throw missing(rootView, R.id.ai_recycler_view);
    }

    TextView emptyView = rootView.findViewById(R.id.ai_empty_view);
    if (emptyView == null) {
      throw missing(rootView, R.id.ai_empty_view);
    }

    ProgressBar progressBar = rootView.findViewById(R.id.ai_progress_bar);
    if (progressBar == null) {
      throw missing(rootView, R.id.ai_progress_bar);
    }

    // The cast assumes the layout's root is a FrameLayout; any other root fails here with
    // ClassCastException.
    return new FragmentHistoryBinding((FrameLayout) rootView, recyclerView, emptyView, progressBar);
  }

  /**
   * Returns rather than throws the exception, so each check reads as throw missing(...). The
   * message gives the id's resource name in package:type/entry form, not its integer.
   */
  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
