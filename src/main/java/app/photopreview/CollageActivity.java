package app.photopreview;

import app.textedit.TemplateFragment;
import app.collage3.TemplatePagerFragment;

/**
 * Supplies TemplatePagerFragment as the template fragment, and the class stays abstract.
 */
public abstract class CollageActivity extends BaseCollageActivity {


    @Override
    protected TemplateFragment createFragment() {
        return new TemplatePagerFragment();
    }
}
