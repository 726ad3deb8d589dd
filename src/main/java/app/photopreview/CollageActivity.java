package app.photopreview;

import app.textedit.TemplateFragment;
import editor.CollageEditorFragment;

/**
 * Supplies CollageEditorFragment as the template fragment, and the class stays abstract.
 */
public abstract class CollageActivity extends BaseCollageActivity {


    @Override
    protected TemplateFragment createFragment() {
        return new CollageEditorFragment();
    }
}
