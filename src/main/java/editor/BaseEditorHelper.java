package editor;

import android.net.Uri;
import android.view.View;

import app.activity.EditContext;

import app.editor.menu.PatternMenu;

import app.part.BlurBgPartHelper;
import app.part.PartHelper;

import app.photopreview.ViewIds;

import app.view.ViewListener;

import collage.base.BaseEditorView;

/**
 * Base for the photo editor helpers. It keeps the part helper shared by subclasses and forces the
 * add button on and the placeholder off. Subclasses supply the image handling.
 */
public abstract class BaseEditorHelper extends app.ui.BaseEditorHelper {
  protected PartHelper partHelper;

  BaseEditorHelper(final EditContext ctx) {
    this(ctx, ctx.findViewById(ViewIds.rootId), null);
  }

  BaseEditorHelper(final EditContext ctx, final View view, final ViewListener viewListener) {
    super(ctx, view, viewListener);
  }

  @Override
  public void onRecordingChanged(boolean isRecording) {
    super.onRecordingChanged(isRecording);
    // filterHelper is null until a subclass's setupTools assigns it.
    if (filterHelper != null) {
      ((BlurBgPartHelper)filterHelper).pickRandomBgOnce();
      ((PatternMenu)filterHelper).applyCurrent();
    }
  }

  public abstract void applyImage(Uri uri);

  public void setImages(final Uri[] uris) {
    ((BaseEditorView)editorView).addOverlays(uris);
  }

  /**
   * Default is not editable. The collage helpers override this to ask their editor view.
   */
  public boolean isEditable() {
    return false;
  }

  public void setBackgroundImage2(final Uri uri) {
    if (filterHelper != null)
      ((BlurBgPartHelper)filterHelper).setUriBackground(uri);
  }

  @Override protected void updateButtonVisibility() {
    super.updateButtonVisibility();

    // Either view may be absent from the inflated layout, so each is null-checked.
    final View addView = rootView.findViewById(ViewIds.addId);
    final View placeholderView = rootView.findViewById(ViewIds.placeholderId);

    if (addView != null) addView.setVisibility(View.VISIBLE);
    if (placeholderView != null) placeholderView.setVisibility(View.GONE);
  }
}
