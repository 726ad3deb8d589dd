/*
 * Inflates or wraps the fragment_toonify layout and resolves ten child views: the background and
 * preview images, the gallery, camera and history buttons, the upload progress bar, the style
 * label, the tab strip, the pager and the generate button. Both inflate overloads funnel into
 * bind, which looks each id up under the given root in a fixed order. It stops at the first one
 * absent with a NullPointerException naming it. The object holds only these references, and
 * getRoot returns the LinearLayout to install as the fragment's view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.brivovia.videocollage.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Holds the views of layout fragment_toonify: the AI photo screen (ObtatixFrag).
 */
public final class FragmentToonifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView photoPreview;

  @NonNull
  public final ImageButton galleryButton;

  @NonNull
  public final ImageButton cameraButton;

  @NonNull
  public final ProgressBar uploadProgress;

  @NonNull
  public final ImageButton historyButton;

  @NonNull
  public final TextView styleName;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final Button generateButton;

  /**
   * Private: instances come only from bind, which passes every argument only after its non-null
   * check.
   */
  private FragmentToonifyBinding(@NonNull LinearLayout rootView, @NonNull ImageView backgroundImage, @NonNull ImageView photoPreview, @NonNull ImageButton galleryButton, @NonNull ImageButton cameraButton, @NonNull ProgressBar uploadProgress, @NonNull ImageButton historyButton, @NonNull TextView styleName, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull Button generateButton) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.photoPreview = photoPreview;
    this.galleryButton = galleryButton;
    this.cameraButton = cameraButton;
    this.uploadProgress = uploadProgress;
    this.historyButton = historyButton;
    this.styleName = styleName;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.generateButton = generateButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToonifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent: the view gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToonifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attachToParent is true, then added with addView; that path
    // needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_toonify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentToonifyBinding bind(@NonNull View rootView) {
    ImageView backgroundImage = rootView.findViewById(R.id.ai_background_image);
    if (backgroundImage == null) {
      throw missing(rootView, R.id.ai_background_image);
    }

    ImageView photoPreview = rootView.findViewById(R.id.ai_photo_preview);
    if (photoPreview == null) {
      throw missing(rootView, R.id.ai_photo_preview);
    }

    ImageButton galleryButton = rootView.findViewById(R.id.ai_gallery_button);
    if (galleryButton == null) {
      throw missing(rootView, R.id.ai_gallery_button);
    }

    ImageButton cameraButton = rootView.findViewById(R.id.ai_camera_button);
    if (cameraButton == null) {
      throw missing(rootView, R.id.ai_camera_button);
    }

    ProgressBar uploadProgress = rootView.findViewById(R.id.ai_upload_progress);
    if (uploadProgress == null) {
      throw missing(rootView, R.id.ai_upload_progress);
    }

    ImageButton historyButton = rootView.findViewById(R.id.ai_history_button);
    if (historyButton == null) {
      throw missing(rootView, R.id.ai_history_button);
    }

    TextView styleName = rootView.findViewById(R.id.ai_style_name);
    if (styleName == null) {
      throw missing(rootView, R.id.ai_style_name);
    }

    // TabLayout and ViewPager2 are found here but not linked to each other; this class leaves
    // wiring tabs to pages to its caller.
    TabLayout tabLayout = rootView.findViewById(R.id.ai_tab_layout);
    if (tabLayout == null) {
      throw missing(rootView, R.id.ai_tab_layout);
    }

    ViewPager2 viewPager = rootView.findViewById(R.id.ai_view_pager);
    if (viewPager == null) {
      throw missing(rootView, R.id.ai_view_pager);
    }

    Button generateButton = rootView.findViewById(R.id.ai_generate_button);
    if (generateButton == null) {
      throw missing(rootView, R.id.ai_generate_button);
    }

    // The root must be a LinearLayout, otherwise this cast throws ClassCastException after all ten
    // lookups succeeded.
    return new FragmentToonifyBinding((LinearLayout) rootView, backgroundImage, photoPreview, galleryButton, cameraButton, uploadProgress, historyButton, styleName, tabLayout, viewPager, generateButton);
  }

  /**
   * The message uses getResourceName, so it shows the id's symbolic name rather than its integer
   * value.
   */
  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
