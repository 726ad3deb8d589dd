/*
 * Sets up a collage editing screen whose behaviour depends on a collage type read from the
 * launching intent. onCreate stores that type before calling the parent, so it is already set for
 * anything the parent's onCreate calls, such as choosing the editor helper and title. Results from
 * picker screens are routed to the helper held in presenter. The back key closes open fragments
 * first, then asks the helper whether leaving is allowed.
 */
package app.photopreview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

import app.media2.PackageUtils;
import app.edit.EditContext;
import editor.BaseEditorHelper;
import editor.BorderColorEditorHelper;
import editor.LayoutEditorHelper;
import editor.TemplateEditorHelper;
import model.CollageImageModel;
import photo.PhotoFileUtils;

public abstract class CollageBaseActivity extends EditContext {

  protected int collageType;

  protected BaseEditorHelper presenter;

  @Override
  public int getTitleRes() {
    // Types 1 to 3 each map to their own value; any other type falls back to 11.
    switch (collageType) {
      case 1:
        return 31;
      case 2:
        return 33;
      case 3:
        return 32;
    }
    return 11;
  }

  @Override
  protected void appendRequestCodes(SparseArray<String> array) {
    super.appendRequestCodes(array);
    array.append(2001, getRequestValue(2001));
  }

  @Override
  protected void createEditor() {

    switch (collageType) {
      case 1:
        editorHelper = new TemplateEditorHelper(this);
        break;
      case 2:
        editorHelper = new BorderColorEditorHelper(this);
        break;
      case 3:
        editorHelper = new LayoutEditorHelper(this);
        break;
    }

    // presenter keeps the same helper typed as BaseEditorHelper for the result and back handlers
    // below.
    presenter = (BaseEditorHelper) editorHelper;
    currentEditor = editorHelper;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are ignored entirely, even for codes the parent would handle.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 1003:
          List<CollageImageModel> imageList = data.getParcelableArrayListExtra("INTENT_IMAGE_MODELS");
          presenter.setImages(PhotoFileUtils.toUris(imageList));
          break;
        case 2001:
        case 1006:
          Uri uri = data.getData();
          if (uri == null) break;
          presenter.applyImage(uri);
          break;
        case 1005:
          List<CollageImageModel> uriList = data.getParcelableArrayListExtra("INTENT_IMAGE_MODELS");
          // Exactly one image is expected; a missing list or any other size shows a toast and
          // stops.
          if (uriList == null || uriList.size() != 1) {
            PackageUtils.showCenteredToast(
                this, "Error: Uri is empty, Please email us to fix it");
            return;
          }
          presenter.setBackgroundImage2(uriList.get(0).uri);
          break;

        default:
          super.handleActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // For type 2 the parent decides. Otherwise a fragment on the back stack is popped first. Only
    // when handleBackAction returns true does the screen either finish or, if not editable, ask
    // for exit confirmation.
    if (collageType == 2) {
      super.onBackPressed();
    } else {
      if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        getSupportFragmentManager().popBackStack();
      } else {
        if (presenter.handleBackAction()) {
          if (presenter.isEditable()) {
            finish();
          } else confirmExit();
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    collageType = getIntent().getIntExtra("INTENT_COLLAGE_TYPE", 1);
    super.onCreate(savedInstanceState);
  }
}
