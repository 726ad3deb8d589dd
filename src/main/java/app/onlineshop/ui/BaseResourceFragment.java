/*
 * Lists downloadable resource groups of one type, which is read from the fragment arguments.
 * onCreate scans the local OnlineShop/<type> folder and records each non-empty subfolder name in
 * downloadedFolders. onCreateView builds the list with the subclass adapter; when no categories
 * are held yet, it downloads the "index" resource, parses index.json and passes the result to
 * updateCategories on the UI thread. startDownload first checks for premium or remaining credits,
 * then marks the item as status 1 and starts the download. On success it sets status 2, records
 * the folder and spends a credit; on failure it resets the item to 0. The adapter must exist,
 * which onCreateView ensures, before startDownload runs.
 */
package app.onlineshop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.onlineshop.model.ResourceGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.base.Prefs;
import app.media2.FileUtils;
import crashlog.Analytics;
import crashlog.CrashReporter;
import logging.Logger;
import onlineshop.IdResources;
import onlineshop.LayoutIds;
import onlineshop.ShopActivity;
import onlineshop.StringResources;
import premium.PremiumManager;
import shop.resource.ResourceDownloader;
import shop.resource.ResourceIndexParser;

public abstract class BaseResourceFragment extends Fragment {
    /**
     * Set once in onCreate from ARG_RESOURCE_TYPE; it names both the local folder and the index to
     * fetch.
     */
    private String resourceType;
    protected RecyclerView.Adapter adapter;
    /**
     * updateCategories refills this list in place, so an adapter given this same reference sees
     * the new contents.
     */
    protected List categories = new ArrayList<>();
    protected boolean selectMode;
    /**
     * Holds the names of downloaded group folders; both the startup folder scan and successful
     * downloads add to it, and subclasses pass it to their adapters.
     */
    protected final Set downloadedFolders = new HashSet<>();

    protected abstract RecyclerView.Adapter createAdapter();

    protected void startDownload(final int position, final ResourceGroup group) {
        boolean isPremium = PremiumManager.isPremium();
        // The credit count is read once here and captured by the callback, so a successful
        // download writes back this snapshot minus one. For example, a value of 3 read here is
        // saved as 2.
        int NUM_ONLINE_CREDITS = Prefs.peekInstance()
                .getInt("NUM_ONLINE_CREDITS", 0);

        // A user without premium and with no credits gets no download; the purchase sheet opens
        // only when the host is a ShopActivity.
        if (!isPremium && NUM_ONLINE_CREDITS <= 0) {
            if (getActivity() != null && getActivity() instanceof ShopActivity) {
                ((ShopActivity) getActivity()).showPurchaseSheet();
            }
            return;
        }

        // Status 2: already downloaded
        if (getActivity() == null || group.getStatus() == 2) {
            return;
        }

        // Status 1: download in progress
        group.setStatus(1);
        // The adapter is told about status 1 before the request starts, so the row shows progress
        // at once.
        adapter.notifyItemChanged(position);

        ResourceDownloader.DownloadCallback callback = new ResourceDownloader.DownloadCallback() {
            @Override
            public void onSuccess(File extractDir) {
                Logger.logTagged("OnlineShop", "onResponse: " + extractDir.getAbsolutePath());

                if (getActivity() != null) {
                    // The callback may not run on the main thread, so the status and adapter
                    // changes are posted to the UI thread. If the fragment is detached by then,
                    // the item stays at status 1.
                    getActivity().runOnUiThread(() -> showSuccess(group, position, NUM_ONLINE_CREDITS));
                }
            }

            private void showSuccess(ResourceGroup group, int position, int NUM_ONLINE_CREDITS) {
                group.setStatus(2);
                adapter.notifyItemChanged(position);
                // The group path is recorded in the same form the onCreate folder scan collects,
                // so the adapter treats the item as present.
                downloadedFolders.add(group.getPath());
                // A credit is spent whenever the captured count was positive, even for premium
                // users; a count of 0 is never pushed below zero.
                if (NUM_ONLINE_CREDITS > 0) {
                    Prefs.peekInstance().setInt("NUM_ONLINE_CREDITS",
                            NUM_ONLINE_CREDITS - 1);
                }
                Bundle bundle = new Bundle();
                bundle.putString("resourceType", group.getResourceType());
                bundle.putString("name", group.getName());
                Analytics.logEvent(getContext(), "download_resource", bundle);
            }

            private void showError(ResourceGroup group, int position) {
                Toast.makeText(getContext(), StringResources.errorMessage, Toast.LENGTH_SHORT).show();
                // Status 0: not downloaded
                group.setStatus(0);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onError(Exception e) {
                Logger.logTagged("OnlineShop", "onError: " + e.getMessage());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showError(group, position));
                }
                e.printStackTrace();
                CrashReporter.logException(e);
            }
        };
        ResourceDownloader.downloadResourceAsync(group.getResourceType(), group.getPath(), callback);
    }

    /**
     * Clears and refills the shared list rather than replacing it; the caller is responsible for
     * notifying the adapter afterwards.
     */
    protected void updateCategories(List categories) {
        this.categories.clear();
        this.categories.addAll(categories);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, as newInstance in the subclasses does; without them
        // getArguments() returns null and this line throws.
        resourceType = getArguments().getString("ARG_RESOURCE_TYPE");
        selectMode = getArguments().getBoolean("ARG_SELECT_MODE", false);

        File folder = FileUtils.getExternalFile(
                "OnlineShop/",
                resourceType, false);
        if (folder.exists() && folder.listFiles() != null) {
            for (File subFolder : folder.listFiles()) {
                if (subFolder.isDirectory()) {
                    // A subfolder with no entries is not counted as downloaded, so an interrupted
                    // extraction leaves the item downloadable.
                    if (subFolder.listFiles() != null && subFolder.listFiles().length > 0) {
                        downloadedFolders.add(subFolder.getName());
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentResourceList, container, false);
        RecyclerView recyclerView = view.findViewById(IdResources.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //Passing the same list to adapter
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        final View progressView = view.findViewById(IdResources.progressView);
        // The index is fetched only while no categories are held, so a view recreated on the same
        // fragment instance reuses the list it already loaded.
        if (categories.isEmpty()) {
            progressView.setVisibility(View.VISIBLE);
            ResourceDownloader.DownloadCallback callback = new ResourceDownloader.DownloadCallback() {
                private void onIndexLoaded(View view) {
                    view.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }

                private void onIndexFailed(View view) {
                    view.setVisibility(View.GONE);
                    Toast.makeText(getContext(), StringResources.errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(File extractDir) {
                    // index.json is read from the directory the "index" resource is extracted
                    // into.
                    File indexFile = new File(extractDir, "index.json");
                    if (getActivity() != null) {
                        // Parsing runs in the callback itself. updateCategories and the view
                        // changes are posted to the UI thread.
                        List newCategories = ResourceIndexParser
                                .parseCategories(indexFile, resourceType);
                        Logger.logTagged("OnlineShop", "categories.size: " + newCategories.size());

                        getActivity().runOnUiThread(() -> {
                            updateCategories(newCategories);
                            onIndexLoaded(progressView);
                        });
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> onIndexFailed(progressView));
                    }
                    e.printStackTrace();
                    CrashReporter.logException(e);
                }
            };
            // The index is requested under the fixed path "index" for this resource type.
            ResourceDownloader.downloadResourceAsync(resourceType, "index", callback);
        }
        return view;
    }
}
