/*
 * Abstract base for the editor helpers in this package, built on app.ui.BaseEditorHelper. It keeps
 * the view listener received in initConfig and the part helper that subclasses create. When
 * recording changes, it has the filter helper pick a random background once and reapply the
 * current pattern. It also fills empty overlays from a list of URIs and shows the add button in
 * place of the placeholder. Subclasses supply applyImage.
 */
package editor;

import android.net.Uri;
import android.view.View;

import app.edit.EditContext;

import app.editor.menu.PatternMenu;

import app.part.BlurBgPartHelper;
import app.part.PartHelper;

import app.photopreview.ViewIds;

import app.view.ViewListener;

import collage.base.BaseEditorView;

public abstract class BaseEditorHelper extends app.ui.BaseEditorHelper {
  /**
   * Set by each subclass in setupViews, and also used there as the sticker helper.
   */
  protected PartHelper partHelper;
  /** The view listener given at creation, passed on to the tool helpers. */
  protected ViewListener listener;

  BaseEditorHelper(final EditContext ctx) {
    // Looks up the root view by ViewIds.rootId and passes no listener.
    this(ctx, ctx.findViewById(ViewIds.rootId), null);
  }

  BaseEditorHelper(final EditContext ctx, final View view, final ViewListener viewListener) {
    super(ctx, view, viewListener);
  }

  @Override
  protected void initConfig(final ViewListener viewListener) {
    listener = viewListener;
  }

  @Override
  public void onRecordingChanged(boolean isRecording) {
    super.onRecordingChanged(isRecording);
    // filterHelper is cast to both BlurBgPartHelper and PatternMenu, so any helper installed here
    // must be both types. Each subclass in this package installs a BlurBgPartHelper.
    if (filterHelper != null) {
      ((BlurBgPartHelper)filterHelper).pickRandomBgOnce();
      ((PatternMenu)filterHelper).applyCurrent();
    }
  }

  public abstract void applyImage(Uri uri);

  public void setImages(final Uri[] uris) {
    ((BaseEditorView)glView).fillEmptyOverlays(uris);
  }

  public boolean isEditable() {
    // Returns false by default. The layout and template helpers override this to ask their GL
    // view.
    return false;
  }

  public void setBackgroundImage2(final Uri uri) {
    if (filterHelper != null)
      ((BlurBgPartHelper)filterHelper).setUriBackground(uri);
  }

  @Override protected void setupToolbar() {
    super.setupToolbar();

    final View addView = rootView.findViewById(ViewIds.addId);
    final View placeholderView = rootView.findViewById(ViewIds.placeholderId);

    // Each view is null-checked because the root layout may lack either id.
    if (addView != null) addView.setVisibility(View.VISIBLE);
    if (placeholderView != null) placeholderView.setVisibility(View.GONE);
  }
}
