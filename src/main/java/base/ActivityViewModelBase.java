/*
 * Abstract class that adds nothing to MultiPhotoSelectorActivity; subclasses inherit its behavior
 * unchanged.
 */
package base;

import app.resid.MultiPhotoSelectorActivity;

public abstract class ActivityViewModelBase extends MultiPhotoSelectorActivity {
}
