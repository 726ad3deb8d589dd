package panels;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.shop.resourceids.SlideshowActivity;
import video.ui.ThumbnailGridFragment;

/**
 * Grid of the slideshow's transitions. A tap adds the transition to the chosen ones, or takes it
 * out again; the chosen ones are used in turn, slide by slide, in the order they were picked.
 */
public class TransitionPanel extends ThumbnailGridFragment {
    private final List selectedOperations = new ArrayList();

    /** The chosen transitions; the list stays the same instance for the panel's life. */
    public List getSelectedOperations() {
        return selectedOperations;
    }

    @Override
    protected void loadItems() {
        ops = ((SlideshowActivity) getActivity()).getAllOperations();
    }

    @Override
    protected void select(int which) {
        selected = which;
        Object operation = ops.get(which);
        if (!selectedOperations.remove(operation)) {
            selectedOperations.add(operation);
        }
        ((SlideshowActivity) getActivity()).updateOperation();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void applyBackground(int position, ImageView view) {
        if (selectedOperations.contains(ops.get(position))) {
            view.setBackgroundDrawable(highlightDrawable);
        } else {
            view.setBackgroundDrawable(null);
        }
    }
}
