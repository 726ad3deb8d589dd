/*
 * Base for workflows tied to one Design and to an activity held weakly; subclasses implement start
 * and onImagesSelected, and may override onRetry, which does nothing by default.
 */
package raldabex;

import app.activity.BaseActivity;
import model.CollageImageModel;

import com.aldalio.designs.model.Design;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class RaldaBex {

    protected final Design design;
    /**
     * The reference clears once the activity is collected, so each use must check get() for null.
     */
    protected final WeakReference<BaseActivity> activityRef;

    public RaldaBex(BaseActivity activity, Design design) {
        this.design = design;
        activityRef = new WeakReference<>(activity);
    }

    public abstract void start();

    public abstract void onImagesSelected(List<CollageImageModel> imageUris);

    public void onRetry() {
    }
}
