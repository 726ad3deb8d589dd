/*
 * Shows the files of one downloaded resource group in a four-column grid and passes a chosen file
 * back to the host ShopActivity. onCreate keeps the group from the arguments for the toolbar
 * title. onCreateView reads the group again to find its folder on external storage from the
 * group's resource type and path, lists that folder and hands the files to FileThumbnailAdapter,
 * which gets this fragment as its FileCallback.
 */
package app.shop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.onlineshop.model.ResourceGroup;

import logging.Logger;
import app.media2.FileUtils;
import app.sticker.FileThumbnailAdapter;
import app.shop.resources.FileCallback;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import onlineshop.IdResources;
import onlineshop.LayoutIds;
import onlineshop.ShopActivity;

public class ResourceGroupFragment extends Fragment implements FileCallback {
    /**
     * Set in onCreate; when it is null the toolbar keeps its default title.
     */
    private ResourceGroup resourceGroup;

    private void navigateBack(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public static ResourceGroupFragment newInstance(ResourceGroup resourceGroup, boolean isSelectMode) {
        ResourceGroupFragment fragment = new ResourceGroupFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_RESOURCE_GROUP", resourceGroup);
        args.putBoolean("ARG_SELECT_MODE", isSelectMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks that the file exists before returning it, because it may have been removed after the
     * grid was listed. The cast requires the host to be a ShopActivity.
     */
    @Override
    public void onFileReady(File f) {
        Logger.log("OnlineShop", "onSelectClicked:" + f.getName());
        if (f.exists()) {
            ShopActivity activity = (ShopActivity) getActivity();
            activity.returnFile(f);
        } else {
            Toast.makeText(getContext(), "Music file not found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            resourceGroup = (ResourceGroup) getArguments().getSerializable("ARG_RESOURCE_GROUP");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentResourceGroup, container, false);
        Toolbar toolbar = view.findViewById(IdResources.toolbar);
        if (resourceGroup != null) {
            toolbar.setTitle(resourceGroup.getName());
        }

        toolbar.setNavigationOnClickListener(v -> {
            navigateBack(v);
        });

        RecyclerView resourceListView = view.findViewById(IdResources.recyclerView);
        // The grid has four columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        resourceListView.setLayoutManager(layoutManager);

        if (getArguments() != null) {
            // This local variable hides the field. If the arguments hold no group, getPath is
            // called on null.
            ResourceGroup resourceGroup = (ResourceGroup) getArguments().getSerializable("ARG_RESOURCE_GROUP");
            boolean isSelectMode = getArguments().getBoolean("ARG_SELECT_MODE", false);
            Logger.log("OnlineShop", "path:" + resourceGroup.getPath());
            File resourceDirectory = FileUtils.getExternalFile("OnlineShop/" + File.separator + resourceGroup.getResourceType(), resourceGroup.getPath(), false);
            // listFiles returns null when the folder is missing or cannot be read, and in that
            // case no adapter is set and the grid stays empty.
            if (resourceDirectory.listFiles() != null) {
                // Leaves out the group's thumb.png and sorts by lowercased name, so "b.png" and
                // "A.png" are shown as A.png, b.png.
                List files = Arrays.stream(resourceDirectory.listFiles())
                        .filter(file -> file.exists() && !file.getName().equals("thumb.png"))
                        .sorted(Comparator.comparing(f -> f.getName().toLowerCase()))
                        .collect(Collectors.toList());
                // Passes on the select-mode flag from the arguments, which defaults to false when
                // it is absent.
                FileThumbnailAdapter adapter = new FileThumbnailAdapter(files, isSelectMode, this);
                resourceListView.setAdapter(adapter);
            }
        }
        return view;
    }
}
