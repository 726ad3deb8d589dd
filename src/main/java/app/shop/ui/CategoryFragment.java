/*
 * Shows the resource groups of a single Category that arrives in the fragment arguments, in a
 * screen whose toolbar and action bar carry the category's name. onCreate copies the category's
 * groups into the list that createAdapter gives to StickerGroupAdapter, along with the selection
 * set and this fragment as listener. Taps come back through onItemPrimaryAction, which picks an
 * action from the group status.
 */
package app.shop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.onlineshop.model.Category;
import com.aldalio.onlineshop.model.ResourceGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import logging.Logger;
import app.onlineshop.ui.BaseResourceFragment;
import app.sticker.StickerGroupAdapter;
import app.shop.resources.ResourceActionListener;
import onlineshop.IdResources;
import onlineshop.ShopActivity;

public class CategoryFragment extends BaseResourceFragment implements ResourceActionListener {
    /**
     * The adapter receives this list by reference, so whatever onCreate adds here is what it
     * displays.
     */
    private final List resourceGroups = new ArrayList<>();
    /**
     * The adapter receives this set, and this class never adds to it.
     */
    private final Set selectedGroups = new HashSet<>();
    private Category category;

    private void navigateBack(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * All three values go in through putSerializable, so the select-mode flag is stored as a boxed
     * Boolean. This class reads back only the category.
     */
    public static CategoryFragment newInstance(Category category, boolean isSelectMode, String resType) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_CATEGORY", category);
        args.putSerializable("ARG_RESOURCE_TYPE", resType);
        args.putSerializable("ARG_SELECT_MODE", isSelectMode);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new StickerGroupAdapter(resourceGroups, selectedGroups, this);
    }

    @Override
    public void onItemPrimaryAction(int position, ResourceGroup group) {
        Logger.log("OnlineShop", "OnBtnClicked:" + group.getStatus());
        // Status 1 does nothing, status 2 opens the group in the host, and any other status starts
        // a download. The cast requires the host to be a ShopActivity.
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = (Category) getArguments().getSerializable("ARG_CATEGORY");
            // The arguments must hold a Category; if they hold none, getResourceGroups is called
            // on null.
            resourceGroups.addAll(category.getResourceGroups());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Toolbar toolbar = view.findViewById(IdResources.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        // Relies on category being set in onCreate, so the fragment has to be created through
        // newInstance.
        toolbar.setTitle(category.getName());
        toolbar.setNavigationOnClickListener(v -> {
            navigateBack(v);
        });
        // Only an AppCompatActivity host with a support action bar gets the up arrow and the
        // title.
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(category.getName());
            }
        }
        return view;
    }
}
