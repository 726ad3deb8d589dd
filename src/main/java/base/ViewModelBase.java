/*
 * Abstract class that adds nothing to BaseCollageEditor; subclasses inherit its behavior
 * unchanged.
 */
package base;

import app.editor.BaseCollageEditor;

public abstract class ViewModelBase extends BaseCollageEditor {
}
