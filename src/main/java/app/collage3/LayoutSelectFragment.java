/*
 * Lets the user pick a two-column or one-column layout. In one-column mode it also shows a grid of
 * the activity's filtered overlays, which can be reordered by dragging. Each radio change stores
 * spanCount, shows or hides the list, and notifies the registered listener. The host activity must
 * be a BaseCollageActivity.
 */
package app.collage3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ReorderListAdapter;
import app.collage2.BaseCollageActivity;
import app.editor.IdRes;
import app.editor.LayoutIds;
import app.swipe.ItemClearListener;
import app.swipe.SwipeDismissCallback;

import java.util.List;

public class LayoutSelectFragment extends Fragment implements ItemClearListener
{
    public interface OnSelectionChangedListener
    {
        void onSelectionChanged();
    }

    /**
     * Set to 2 or 1 by the radio handlers, but setSpanCount accepts any int, and onCreateView
     * treats anything other than 2 as one-column.
     */
    private int spanCount = 2;

    private ItemTouchHelper touchHelper;

    private RecyclerView recyclerView;

    private OnSelectionChangedListener listener;

    private void setupRecycler(View view)
    {
        // The cast throws if the fragment is hosted by any other activity type.
        BaseCollageActivity collage = (BaseCollageActivity) getActivity();
        List overlays = collage.getFilteredOverlays(false);
        ReorderListAdapter adapter = new ReorderListAdapter(overlays, this);

        recyclerView = view.findViewById(IdRes.overlayList);
        // The overlay grid always has 5 columns, whatever spanCount is.
        final int imageCount = 5;
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), imageCount));
        recyclerView.setAdapter(adapter);

        SwipeDismissCallback swipeHandler = new SwipeDismissCallback(adapter);
        // Kept in a field so onItemClear can start drags on the same helper.
        touchHelper = new ItemTouchHelper(swipeHandler);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void onTwoColumnChecked(CompoundButton buttonView, boolean isChecked)
    {
        // Unchecked events are ignored; when the selection switches, only the newly checked button
        // updates state and notifies.
        if (isChecked)
        {
            spanCount = 2;
            hideRecycler();
            if (listener != null) listener.onSelectionChanged();
        }
    }

    private void onOneColumnChecked(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            spanCount = 1;
            showRecycler();
            if (listener != null) listener.onSelectionChanged();
        }
    }

    private void hideRecycler()
    {
        recyclerView.setVisibility(View.GONE);
    }

    private void showRecycler()
    {
        recyclerView.setVisibility(View.VISIBLE);
    }

    public int getSpanCount()
    {
        return spanCount;
    }

    public void setOnChangeListener(OnSelectionChangedListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder)
    {
        // Uses the helper created in setupRecycler during onCreateView.
        touchHelper.startDrag(viewHolder);
    }

    public void setSpanCount(int spanCount)
    {
        this.spanCount = spanCount;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(LayoutIds.fragmentLayoutSelect, container, false);
        setupRecycler(fragmentView);

        RadioButton twoColumnRadio = fragmentView.findViewById(IdRes.twoColumnRadio);
        RadioButton oneColumnRadio = fragmentView.findViewById(IdRes.oneColumnRadio);
        // The listeners are attached before the setChecked calls below, so restoring the choice
        // can already run a handler and notify the listener.
        twoColumnRadio.setOnCheckedChangeListener(this::onTwoColumnChecked);
        oneColumnRadio.setOnCheckedChangeListener(this::onOneColumnChecked);

        // Visibility is set directly as well, because setChecked on a button that is already
        // checked fires no change event.
        if (spanCount == 2)
        {
            twoColumnRadio.setChecked(true);
            hideRecycler();
        } else
        {
            oneColumnRadio.setChecked(true);
            showRecycler();
        }
        return fragmentView;
    }
}
