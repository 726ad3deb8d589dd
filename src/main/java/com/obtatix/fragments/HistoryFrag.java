/*
 * Lists stored history items in a two-column grid and opens a detail dialog for the item that is
 * tapped. onCreateView builds the grid and its adapter first, then loads history from DbManager
 * into that adapter, so the adapter has to exist before loading. A menu provider bound to the view
 * lifecycle handles the navigation item and the Up button, and the action bar title is set once
 * the view exists.
 */
package com.obtatix.fragments;

import adapters.ToonifyAdapter;

import app.DrawerActivity;
import app.Ids;
import app.Strings;

import billing.Premium;

import databinding.HistoryBinding;

import dialogs.ImageDetailDialog;

import logging.AppLog;

import menus.MenuCallback;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtatix.db.DbManager;
import com.obtatix.manager.StyleManager;
import com.obtatix.model.Obtatix;

import java.util.List;

public class HistoryFrag extends Fragment implements ToonifyAdapter.OnItemClickListener {
    private ToonifyAdapter adapter;
    private HistoryBinding binding;

    /**
     * Spaces grid cells evenly. With spanCount 2, spacing 16 and includeEdge, column 0 gets left
     * 16 and right 8, column 1 gets left 8 and right 16, so the gap between cells and at both
     * edges is 16. Without includeEdge, column 0 gets left 0 and right 8 and column 1 gets left 8
     * and right 0, so the outer edges get nothing.
     */
    static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final boolean includeEdge;
        private final int spacing;
        private final int spanCount;

        GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.m0(view);
            // The column comes from the position modulo spanCount, which assumes every item fills
            // exactly one span.
            int column = position % this.spanCount;

            if (this.includeEdge) {
                outRect.left = this.spacing - ((this.spacing * column) / this.spanCount);
                outRect.right = ((column + 1) * this.spacing) / this.spanCount;

                // With edges included only the first row gets a top gap, and every row gets a
                // bottom gap, so the gap between rows is a single spacing.
                if (position < this.spanCount) {
                    outRect.top = this.spacing;
                }
                outRect.bottom = this.spacing;
            } else {
                outRect.left = (column * this.spacing) / this.spanCount;
                outRect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);

                // Without edges only rows after the first get a top gap, so nothing is added above
                // the first row or below the last.
                if (position >= this.spanCount) {
                    outRect.top = this.spacing;
                }
            }
        }
    }

    static void onNavigationClicked(HistoryFrag historyFrag) {
        historyFrag.openNavDrawer();
    }

    /**
     * Does nothing unless the host activity is a DrawerActivity.
     */
    private void openNavDrawer() {
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).openNavDrawer();
        }
    }

    /**
     * The loading view is shown and hidden within this one synchronous call, and the empty view is
     * hidden first so it only reappears when the loaded list is empty.
     */
    private void loadHistory() {
        this.binding.loadingView.setVisibility(View.VISIBLE);
        this.binding.emptyView.setVisibility(View.GONE);

        List<Obtatix> history = DbManager.getInstance().getHistory(0L, false);

        // The history replaces the adapter's initial items, so an empty one leaves only the empty
        // view.
        if (history.isEmpty()) {
            this.binding.emptyView.setVisibility(View.VISIBLE);
        }
        this.adapter.setItems(history);
        this.binding.loadingView.setVisibility(View.GONE);
    }

    private void setupRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        this.binding.recyclerView.setLayoutManager(layoutManager);
        // The spacing is 16 density-independent pixels converted to pixels and truncated; at
        // density 2.75 that gives 44.
        int spacingPx = (int) (16.0f * getResources().getDisplayMetrics().density);
        this.binding.recyclerView.j(new GridSpacingItemDecoration(2, spacingPx, true));
        this.binding.recyclerView.setHasFixedSize(true);
        List items = StyleManager.getInstance().getStyles();
        // The adapter starts with the style list; loadHistory then replaces those items with
        // history.
        this.adapter = new ToonifyAdapter(this, items);
        this.binding.recyclerView.setAdapter(this.adapter);
    }

    private void showDetail(Obtatix obtatix) {
        ImageDetailDialog.newInstance(obtatix).show(getChildFragmentManager(), "ImageDetailDialog");
    }

    @Override
    public void onItemClick(View v, Obtatix obtatix, int index) {
        // The clicked view and index are ignored; only the item is passed to the detail dialog.
        showDetail(obtatix);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.info("HistoryFrag", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = HistoryBinding.inflate(inflater, container, false);
        setupRecycler();
        loadHistory();
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding so the destroyed view is not kept while the fragment lives on.
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MenuCallback provider = new MenuCallback() {
            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                // Returning false for items not handled here lets other menu handling receive
                // them.
                if (item.getItemId() == Ids.actionNavigation) {
                    HistoryFrag.onNavigationClicked(HistoryFrag.this);
                    return true;
                }
                if (item.getItemId() == 16908332) {
                    HistoryFrag.this.getParentFragmentManager().e1();
                    return true;
                }
                return false;
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                MenuItem navigationItem = menu.findItem(Ids.actionNavigation);
                // The navigation item is visible only to users whom Premium does not report as
                // premium; the paywall item is always hidden on this screen.
                navigationItem.setVisible(!Premium.isPremium());

                MenuItem paywallItem = menu.findItem(Ids.actionPaywall);
                paywallItem.setVisible(false);
            }
        };

        requireActivity().addMenuProvider(provider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.k0();
        if (actionBar != null) {
            actionBar.x(Strings.appTitle);
            actionBar.A();
        }
    }
}
