/*
 * Shows every resource group of one type in a single flat list through ResourceGroupAdapter, with
 * category and language dropdowns that set the adapter's filters. The primary action starts a
 * download unless the group is already downloading or downloaded. In select mode, the secondary
 * action returns the single file found in the group's folder to ShopActivity. The dropdown value
 * arrays are loaded in onCreate, and the dropdowns map a clicked position to a value through these
 * arrays.
 */
package app.onlineshop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.onlineshop.model.Category;
import com.aldalio.onlineshop.model.ResourceGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media2.FileUtils;
import app.shop.resources.ResourceActionListener;
import app.shop.resources.ResourceGroupAdapter;
import logging.Logger;
import onlineshop.ArrayResources;
import onlineshop.IdResources;
import onlineshop.ShopActivity;

public class FilteredResourceFragment extends BaseResourceFragment implements ResourceActionListener {
    /**
     * A clicked dropdown position is used directly as an index here, so the order of this array
     * must match the order of the dropdown's items.
     */
    private  String[] languages;
    private  String[] categories2;
    /**
     * This list is handed to the adapter once and then rebuilt in place, so the adapter keeps the
     * same reference.
     */
    private final List resourceGroups = new ArrayList<>();
    /**
     * Returns the entry only when the group folder holds exactly one item; an empty folder or one
     * with several entries gives null.
     */
    private static File findDownloadedFile(ResourceGroup group) {
        String folderPath = "OnlineShop/" +
                group.getResourceType() + File.separator +
                group.getPath() + File.separator;
        // The empty name resolves to the group folder itself.
        File folder = FileUtils.getExternalFile(folderPath, "", false);

        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null && files.length == 1) {
                return files[0];
            }
        } else {
            Logger.logMessage("Folder does not exist or is not a directory:" + folderPath);
        }

        return null;
    }

    private void onCategorySelected(AdapterView<?> parent,
                                    View view, int position, long id) {
        String selectedCategory = categories2[position];
        Logger.logTagged("OnlineShop", "selectedCategory:" + selectedCategory);
        ((ResourceGroupAdapter) adapter).setCategoryFilter(selectedCategory);
    }

    private void onLanguageSelected(AdapterView<?> parent,
                                    View view, int position, long id) {
        String selectedLanguage = languages[position];
        Logger.logTagged("OnlineShop", "selectedLanguage:" + selectedLanguage);
        ((ResourceGroupAdapter) adapter).setTagFilter(selectedLanguage);
    }

    public static BaseResourceFragment newInstance(String resourceType, boolean selectMode) {
        FilteredResourceFragment fragment = new FilteredResourceFragment();
        Bundle args = new Bundle();
        args.putString("ARG_RESOURCE_TYPE", resourceType);
        args.putBoolean("ARG_SELECT_MODE", selectMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new ResourceGroupAdapter(resourceGroups, downloadedFolders, selectMode, this);
    }


    @Override
    protected void updateCategories(List categories) {
        // The base list is refreshed first; the groups of all categories are then flattened in
        // category order.
        super.updateCategories(categories);

        //Showing all the resource items
        resourceGroups.clear();
        // The parser's result is assumed to hold Category objects; any other element type would
        // throw ClassCastException here.
        for (Category category : (List<Category>) categories) {
            resourceGroups.addAll(category.getResourceGroups());
        }

        ((ResourceGroupAdapter) adapter).showAll();
    }

    @Override
    public void onItemPrimaryAction(int position, ResourceGroup group) {
        Logger.logTagged("OnlineShop", "OnDownloadClicked:" + group.getStatus());

        // Already downloading/downloaded
        if (group.getStatus() == 1 || group.getStatus() == 2) {
            return;
        }

        startDownload(position, group);
    }

    @Override
    public void onItemSecondaryAction(int position, ResourceGroup group) {
        // Outside select mode, or when the group is not downloaded, nothing happens; a null result
        // from findDownloadedFile is also ignored without notice.
        if (selectMode && group.getStatus() == 2) {
            File downloadedFile = findDownloadedFile(group);
            if (downloadedFile != null) {
                ((ShopActivity) getActivity()).returnFile(downloadedFile);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded in onCreate, before onCreateView wires the dropdowns that index into these
        // arrays.
        languages = getResources()
                .getStringArray(ArrayResources.languages);
        categories2 = getResources()
                .getStringArray(ArrayResources.categories);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View filterView = view.findViewById(IdResources.filterView);
        filterView.setVisibility(View.VISIBLE);
        AutoCompleteTextView categoryDropdown = view.findViewById(IdResources.categoryDropdown);
        AutoCompleteTextView languageDropdown = view.findViewById(IdResources.languageDropdown);

        // Passing false to setText shows "All" without triggering filtering, so no suggestion list
        // opens and no filter is set until the user picks an item.
        categoryDropdown.setText("All", false);
        categoryDropdown.setOnItemClickListener((parent, view2, position, id) -> {
            onCategorySelected(parent, view2, position, id);
        });


        languageDropdown.setText("All", false);
        languageDropdown.setOnItemClickListener((parent, view2, position, id) -> {
            onLanguageSelected(parent, view2, position, id);
        });

        return view;
    }
}
