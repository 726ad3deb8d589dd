/*
 * Shows one category's styles as a horizontally scrolling list and forwards item taps to a
 * listener owned by the pager. newInstance sets the two fields directly. onCreateView builds the
 * RecyclerView in code each time, with a horizontal LinearLayoutManager and a StyleAdapter that
 * reports back to this fragment. The two callbacks pass the style and its adapter position
 * straight on.
 */
package styles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvodex.model.Style;

import java.util.ArrayList;
import java.util.List;

import app.gallery.StyleAdapter;
import app.gallery.StyleCategoryPagerAdapter;

/**
 * One category page of the AI photo screen: its styles in a horizontal row (StyleAdapter). A tap
 * selects the style (onStyleDelete), a long tap shows its info (onStyleEdit).
 */
public class StyleListFragment extends Fragment implements StyleAdapter.StyleSelectionListener {
    private List<Style> styles = new ArrayList<>();
    private StyleCategoryPagerAdapter.StyleActionListener listener;

    public static StyleListFragment newInstance(List styles, StyleCategoryPagerAdapter.StyleActionListener listener) {
        StyleListFragment fragment = new StyleListFragment();
        // A fresh copy, so later changes to the caller's list don't reach this page; passing null
        // throws here.
        fragment.styles = new ArrayList<>(styles);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new StyleAdapter(inflater.getContext(), styles, this));
        return recyclerView;
    }

    @Override
    public void onStyleClick(Style style, int position) {
        // Null when the fragment was built without newInstance; the tap is then dropped.
        if (listener != null) {
            listener.onStyleDelete(style, position);
        }
    }

    @Override
    public void onStyleLongClick(Style style, int position) {
        if (listener != null) {
            listener.onStyleEdit(style, position);
        }
    }
}
