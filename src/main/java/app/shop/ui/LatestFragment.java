/*
 * Lists shop categories vertically and puts a "Latest" category first, built from groups in every
 * category that have a positive list order. Its adapter takes the categories and downloadedFolders
 * fields that come from the base class, and this fragment acts as the listener. Taps on groups are
 * handled by status, the same way as on a single category's screen.
 */
package app.shop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.onlineshop.model.Category;
import com.aldalio.onlineshop.model.ResourceGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logging.Logger;
import app.onlineshop.ui.BaseResourceFragment;
import app.sticker.CategoryAdapter;
import app.shop.resources.ResourceActionListener;
import onlineshop.IdResources;
import onlineshop.ShopActivity;

public class LatestFragment extends BaseResourceFragment implements ResourceActionListener {

    /**
     * Unlike CategoryFragment, this stores the arguments with typed putString and putBoolean.
     */
    public static BaseResourceFragment newInstance(String resType, boolean isSelectMode) {
        LatestFragment fragment = new LatestFragment();
        Bundle args = new Bundle();
        args.putString("ARG_RESOURCE_TYPE", resType);
        args.putBoolean("ARG_SELECT_MODE", isSelectMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new CategoryAdapter(categories, downloadedFolders, this);
    }

    // Prepends a "Latest" category holding up to 10 groups with a positive list order, highest first
    @Override
    protected void updateCategories(List categories) {
        // A group with a positive order appears both here and in its own category, since it is
        // added without being removed. For example, orders 5, 0, 12 and 3 give Latest the list 12,
        // 5, 3.
        Category latest = new Category("Latest");
        latest.setResourceGroups(new ArrayList<>());
        Iterator<Category> iterator = categories.iterator();
        while (iterator.hasNext()) {
            Category category = iterator.next();
            for (ResourceGroup rg : category.getResourceGroups()) {
                if (rg.getListOrder() > 0) {
                    latest.getResourceGroups().add(rg);
                }
            }
        }
        // Sorts by descending order; List.sort is stable, so groups with equal orders keep the
        // order they were collected in.
        latest.getResourceGroups().sort((a, b) -> Integer.compare(b.getListOrder(), a.getListOrder()));
        if (latest.getResourceGroups().size() > 10) {
            // The sublist is a view of the sorted list that keeps the ten highest entries.
            latest.setResourceGroups(latest.getResourceGroups().subList(0, 10));
        }

        // Inserts into the caller's list itself, so that list must be mutable. The insert comes
        // before the super call, so the base class receives the list with Latest already first.
        categories.add(0, latest);
        super.updateCategories(categories);
    }

    @Override
    public void onItemPrimaryAction(int position, ResourceGroup group) {
        Logger.log("OnlineShop", "OnBtnClicked:" + group.getStatus());
        // Status 1 does nothing, status 2 opens the group in the ShopActivity host, and any other
        // status starts a download.
        if (group.getStatus() == 1) {
            return;
        } else if (group.getStatus() == 2) {
            ShopActivity activity = (ShopActivity) getActivity();
            activity.showResourceGroup(group);
        } else {
            startDownload(position, group);
        }
    }

    @Override
    public void onItemSecondaryAction(int position, ResourceGroup group) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView resourceListView = view.findViewById(IdResources.recyclerView);
        // Uses a vertical linear layout in place of whatever layout the base class sets up.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        resourceListView.setLayoutManager(layoutManager);
        resourceListView.setHasFixedSize(true);
        resourceListView.setNestedScrollingEnabled(true);
        return view;
    }

}
