/*
 * Lists stored creations of one type in a two-column grid with even gaps, and opens an image or a
 * video detail dialog for a tapped item. onCreate reads the type argument. onCreateView builds the
 * grid and adapter, then fills it straight from the database. onViewCreated attaches a menu
 * provider tied to the view lifecycle and sets up the action bar. GridSpacingItemDecoration works
 * out each cell's margins from its column, so the outer and inner gaps stay equal.
 */
package com.welvodex.fragments;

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
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.generator.AiBaseActivity;
import app.gallery.WelvodexAdapter;
import premium.PremiumManager;
import databinding.FragmentHistoryBinding;
import dialogs.ImageDetailDialog;
import app.video.details.VideoDetailsDialogFragment;
import logging.Logger;
import app.res_ids.StringIds2;
import app.res_ids.ViewIds;

import com.welvodex.db.WelvodexDatabase;
import com.welvodex.model.Welvodex;

import java.util.List;

/**
 * Shows stored creations of the type given in the "obtatixType" argument in a two-column grid.
 * Tapping an item opens its detail dialog.
 */
public class HistoryFrag extends Fragment implements WelvodexAdapter.ItemClickListener {

    /**
     * View binding, valid from onCreateView until onDestroyView sets it to null; setupRecycler and
     * loadItems read it, so they must only run while the view exists.
     */
    private FragmentHistoryBinding binding;

    private WelvodexAdapter adapter;
    /**
     * Creation type read from the arguments in onCreate; it is the filter for the database query
     * in loadItems.
     */
    private int obtatixType;

    /**
     * Handles the premium menu item by casting the host to AiBaseActivity and asking it to go
     * home.
     */
    private void onMenuAction() {
        ((AiBaseActivity) getActivity()).goHome();
    }

    private void loadItems() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.emptyView.setVisibility(View.GONE);

        // The query runs on the calling thread, so the progress bar is only visible for the span
        // of this method.
        List<Welvodex> list = WelvodexDatabase.getInstance().getCreatifies(0L, obtatixType, false);

        // On an empty result the adapter gets no items and the empty view is shown instead of the
        // grid.
        if (list.isEmpty()) {
            binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            adapter.setItems(list);
        }

        binding.progressBar.setVisibility(View.GONE);
    }

    private void setupRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        binding.recyclerView.setLayoutManager(layoutManager);
        // Converts 16dp to pixels; at density 2.0 this gives 32px for the decoration below.
        int spacingPx = (int) (16 * getResources().getDisplayMetrics().density); // 16dp
        binding.recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(2, spacingPx, true));
        binding.recyclerView.setHasFixedSize(true);

        // The adapter must exist before loadItems runs, because loadItems hands it the list;
        // onCreateView calls these two in that order.
        adapter = new WelvodexAdapter(this);

        binding.recyclerView.setAdapter(adapter);
    }

    private void showDetailDialog(Welvodex welvodex) {
        // Type 0 opens the image dialog and type 1 the video dialog, both on the child fragment
        // manager; any other type is only logged.
        if (welvodex.getType() == 0) {
            ImageDetailDialog.newInstance(welvodex).show(getChildFragmentManager(), "ImageDetailDialog");
        } else if (welvodex.getType() == 1) {
            VideoDetailsDialogFragment.newInstance(welvodex)
                    .show(getChildFragmentManager(), "VideoDetailsDialog");
        } else {
            Logger.error("HistoryFrag", "Unknown obtatix type: " + welvodex.getType());
        }
    }
    @Override
    public void onItemClick(View view, Welvodex item, int position) {
        showDetailDialog(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("HistoryFrag", "onCreate");
        // A missing key gives type 0.
        obtatixType = getArguments().getInt("obtatixType", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHistoryBinding.inflate(inflater, container, false);
        setupRecycler();
        loadItems();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered at RESUMED on the view lifecycle owner, so these menu changes apply only
        // while this view is resumed and are removed when the view is destroyed.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menu.findItem(ViewIds.actionPremium).setVisible(!PremiumManager.isPremium());
                menu.findItem(ViewIds.actionSecondary).setVisible(false);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuitem) {
                if (menuitem.getItemId() == ViewIds.actionPremium) {
                    onMenuAction();
                    return true;
                }
                if (menuitem.getItemId() == android.R.id.home) {
                    getParentFragmentManager().popBackStack();
                    return true;
                }
                // Unhandled items return false so the activity or another provider can still
                // handle them.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        // ObtatixFrag hides the action bar in onResume, so this screen titles it and shows it
        // again.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringIds2.historyTitle);
            actionBar.show();
        }
    }

    /**
     * Gives each grid cell left, right, top and bottom offsets from its column so every column
     * ends up the same width.
     */
    static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                RecyclerView parent,
                RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            if (includeEdge) {
                // With 2 columns and 32px spacing, column 0 gets left 32 and right 16, and column
                // 1 gets left 16 and right 32, so the outer edges are 32 and the middle gap is 16
                // + 16.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top gap; every item gets a bottom gap, which separates
                // the rows.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, with 2 columns and 32px, column 0 gets left 0 and right 16 and
                // column 1 gets left 16 and right 0, so only the middle gap is 32; rows after the
                // first get a top gap.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;

                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
