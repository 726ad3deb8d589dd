/*
 * Shows a scrolling list of posts fetched from the API a page at a time, and turns taps on a post
 * into like, save, view, share, download and delete requests. Subclasses pick the feed by setting
 * feedType or sortOrder in onCreate, or they replace loadPosts with a local source. onViewCreated
 * then builds the adapter over the posts list and loads the first page when that list is empty.
 * Each page goes through addPosts, which filters the entries, appends them and queues an adapter
 * refresh; the loading flag keeps the scroll listener from starting a second request until that
 * refresh has run. Results from the downloader and from WorkManager are moved back to the UI
 * thread before any view is touched.
 */
package app.feed;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.common.util.concurrent.ListenableFuture;
import com.aldalio.community.network.ApiClient;
import com.aldalio.community.network.ApiService;
import com.aldalio.community.network.model.Post;
import com.aldalio.community.network.model.Profile;
import com.aldalio.community.network.model.post.PostsResponse;

import feed.PostAdapter;

import com.brivovia.videolib.CommunityActivity;
import res.IdResources;
import res.LayoutResources;
import res.PostIconResources;
import res.StringRes;

import logging.Logger;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import app.fragment.AdminDialogFragment;
import app.fragment.DownloadFragment;
import app.fragment.UserProfileFragment;

import app.login.LoginManager;

import app.media.ShareHelper;
import app.media.VideoDownloader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base for the feed tabs. It passes itself to its PostAdapter as the listener, so taps reported by
 * the adapter arrive in onUserClick, onDelete and onAction.
 */
public abstract class BasePostListFragment extends Fragment implements PostAdapter.PostActionListener {

    /**
     * Both values are sent as filters on every getPosts call. Subclasses overwrite them in
     * onCreate, which runs before onViewCreated starts the first load.
     */
    protected String sortOrder = "latest";
    protected String feedType = "";
    protected RadioGroup filterGroup;
    protected VideoDownloader mediaDownloader;
    private RecyclerView recyclerView;
    private PostAdapter adapter;
    /**
     * Backing list for the adapter, holding Post objects that are cast back on use. It belongs to
     * the fragment rather than the view, so its entries survive a view rebuild.
     */
    private final List posts = new ArrayList<>();
    /**
     * Set when a load starts and cleared in onLoadFinished or when the request fails. While it is
     * true, the scroll listener starts no new page.
     */
    private boolean loading = false;
    /**
     * Paging token from the last response. It is null before the first page and whenever the
     * server returns none; in either case scrolling fetches nothing more.
     */
    private String nextCursor = null;
    private CircularProgressIndicator progressIndicator;
    private LoginManager sessionManager;
    private ExecutorService executorService;
    private String mediaBaseUrl;

    @Override
    public void onAttach(@NonNull Context context) {
        // Takes the downloader, executor, media base URL and login manager from the host. On any
        // other host only an error is logged, and these fields stay null.
        super.onAttach(context);
        if (context instanceof CommunityActivity activity) {
            mediaDownloader = activity.getVideoDownloader();
            executorService = activity.getExecutorService();
            mediaBaseUrl = activity.getMediaBaseUrl();
            sessionManager = activity.getLoginManager();
        } else {
            Logger.error("BasePostListFragment", "Host Activity must be CommunityActivity");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.fragment_post_list, container, false);
        recyclerView = view.findViewById(IdResources.recycler_view);
        progressIndicator = view.findViewById(IdResources.progress_indicator);
        filterGroup = view.findViewById(IdResources.radio_group);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The indicator is dropped along with the view. showProgress and hideProgress skip a null
        // indicator, so network callbacks that arrive after the view is gone leave it alone.
        progressIndicator = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommunityActivity activity = (CommunityActivity) getActivity();
        String userId = sessionManager.buildProfile().getId();
        // The adapter gets the current profile's id along with the posts list.
        adapter = new PostAdapter(activity, userId, posts, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Load the next page once the end of the list becomes visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // The end of the list counts as visible when the first visible position plus the
                // visible count reaches the item count. For example, position 15 plus 5 visible
                // items against 20 items gives 20 >= 20.
                if (!loading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                    // findFirstVisibleItemPosition returns -1 when no item is visible, and a null
                    // cursor means there is no further page; neither case fetches.
                    if (firstVisibleItemPosition >= 0 && nextCursor != null) {
                        loadMorePosts();
                    }
                }
            }
        });

        // Only an empty list triggers a fetch. When the view is rebuilt while posts are still
        // held, the existing entries are shown again.
        if (posts.isEmpty()) loadPosts();
    }

    @Override
    public void onUserClick(Profile profile) {
        UserProfileFragment.newInstance(profile, true).show(getChildFragmentManager(), "userProfileFragment");
    }

    @Override
    public void onDelete(Post post) {
        // Only a logged-in user whose profile id equals the fixed id here gets the admin dialog;
        // everyone else gets no response to this tap.
        if (sessionManager.isLoggedIn() && sessionManager.buildProfile() != null && "YOUR_ADMIN_USER_ID".equals(sessionManager.buildProfile().getId())) {
            AdminDialogFragment.newInstance(post.getId(), post.getUserId()).show(getChildFragmentManager(), "adminFragment");
        }
    }

    @Override
    public void onAction(View view, View anotherView, Post post, int action) {
        Logger.debug("BasePostListFragment", "onPostClick: " + post.getId() + ", " + action);
        ApiService apiService = ApiClient.getApiService();

        // action is a code from the adapter: 1 toggles like, 2 toggles save, 3 opens the download
        // dialog, 4 downloads and shares, 5 records a view, 6 shows a private notice and 7 asks to
        // delete. Any other value does nothing.
        if (action == 3) {
            downloadPost(post);
        } else if (action == 4) {
            try {
                // For example, post id p1 gives mediaBaseUrl + "/p1/video.mp4".
                String postUrl = mediaBaseUrl + "/" + post.getId() + "/video.mp4";
                // The progress shown here is hidden again by shareVideo or by onDownloadFailed.
                showProgress();

                mediaDownloader.downloadVideo(postUrl, post.getId(),
                        (Consumer<Uri>) uri -> onVideoDownloaded(post, apiService, uri),
                        (Consumer<Exception>) error -> onDownloadError(error));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action == 5) {
            apiService.interact(post.getId(), "view").enqueue(INTERACTION_CALLBACK);
        } else if (action == 2) {
            if (view instanceof ImageView) {
                ImageView saveBtn = (ImageView) view;
                // The branch reads the saved state before it is flipped, so setSaved must come
                // after it. The icon and count change at once without waiting for the server,
                // whose reply is only logged.
                if (post.isSaved()) {
                    apiService.uninteract(post.getId(), "save").enqueue(INTERACTION_CALLBACK);
                    saveBtn.setImageResource(PostIconResources.ic_save_outline);
                    // The decrement stops at zero, so a count of 0 stays 0.
                    if (post.getSaveCount() > 0) post.setSaveCount(post.getSaveCount() - 1);
                } else {
                    apiService.interact(post.getId(), "save").enqueue(INTERACTION_CALLBACK);
                    saveBtn.setImageResource(PostIconResources.ic_save_filled);
                    post.setSaveCount(post.getSaveCount() + 1);
                }
                post.setSaved(!post.isSaved());
                // The downloader receives code 3 with the new saved state.
                mediaDownloader.updateInteraction(post, 3, post.isSaved());
                if (anotherView instanceof TextView) {
                    ((TextView) anotherView).setText(String.valueOf(post.getSaveCount()));
                }
            }
        } else if (action == 1) {
            if (view instanceof ImageView) {
                ImageView likeBtn = (ImageView) view;
                // This is the same immediate toggle as save: the flag and count change before any
                // reply, and the decrement stops at zero.
                if (post.isLiked()) {
                    apiService.uninteract(post.getId(), "like").enqueue(INTERACTION_CALLBACK);
                    likeBtn.setImageResource(PostIconResources.ic_like_outline);
                    if (post.getLikeCount() > 0) post.setLikeCount(post.getLikeCount() - 1);
                } else {
                    apiService.interact(post.getId(), "like").enqueue(INTERACTION_CALLBACK);
                    likeBtn.setImageResource(PostIconResources.ic_like_filled);
                    post.setLikeCount(post.getLikeCount() + 1);
                }
                post.setLiked(!post.isLiked());
                // Likes are reported to the downloader with code 2 and the new liked state.
                mediaDownloader.updateInteraction(post, 2, post.isLiked());
                if (anotherView instanceof TextView) {
                    ((TextView) anotherView).setText(String.valueOf(post.getLikeCount()));
                }
            }
        } else if (action == 6) {
            Toast.makeText(getContext(), "This is private post", Toast.LENGTH_SHORT).show();
        } else if (action == 7) {
            confirmDelete(post);
        }
    }

    protected void loadMorePosts() {
        // Paging reuses loadPosts; the next page is chosen by the nextCursor stored from the last
        // response.
        Logger.debug("BasePostListFragment", "loadMorePosts nextCursor: " + nextCursor);
        loadPosts();
    }

    protected void loadPosts() {
        // The flag is set before the request so that scroll events during the request start
        // nothing.
        loading = true;
        showProgress();

        // Asks for 20 posts. On the first call nextCursor is null.
        ApiClient.getApiService().getPosts(feedType, sortOrder, 20, nextCursor).enqueue(new Callback<PostsResponse>() {
            @Override
            public void onResponse(Call<PostsResponse> call, Response<PostsResponse> response) {
                // A reply that arrives after the view is gone (recyclerView null) takes the same
                // path as an unsuccessful one.
                if (response.isSuccessful() && recyclerView != null) {
                    PostsResponse resp = response.body();
                    if (resp != null) {
                        Logger.debug("BasePostListFragment", "Posts loaded: " + resp.getResults().size());
                        // The cursor is stored before addPosts, so the next scroll pages on from
                        // this response.
                        nextCursor = resp.getNextCursor();
                        // loading stays true here; onLoadFinished clears it after the adapter
                        // refresh.
                        addPosts(resp.getResults());
                    }
                } else {
                    hideProgress();
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call<PostsResponse> call, Throwable t) {
                loading = false;
                hideProgress();
                Logger.error("BasePostListFragment", "Failed to load posts: " + t.getMessage());
            }
        });
    }

    protected void addPosts(List newPosts) {
        // A null list is ignored. Entries are appended as they come, with no check for duplicates.
        if (newPosts == null) return;
        String userId = sessionManager.buildProfile().getId();
        for (Object p : newPosts) {
            Post post = (Post) p;
            // Entries missing an id or an owner id are logged and skipped.
            if (post == null || post.getId() == null || post.getUserId() == null) {
                Logger.error("BasePostListFragment", "Post is null or has null id");
                continue;
            }
            // Private posts are only listed for their owner
            if (post.getStatus() == 0 && !post.getUserId().equals(userId)) {
                continue;
            }
            posts.add(post);
        }
        // The refresh is posted to the RecyclerView's message queue rather than run inline.
        recyclerView.post(this::refreshAdapter);
    }

    private void refreshAdapter() {
        // This runs later, so it first checks that the fragment and view still exist.
        // onLoadFinished is posted once more, so loading clears only after this refresh.
        if (!isAdded() || recyclerView == null) return;
        adapter.notifyDataSetChanged();
        recyclerView.post(this::onLoadFinished);
    }

    private void onLoadFinished() {
        if (!isAdded() || progressIndicator == null) return;
        // Hiding the progress and clearing loading lets the scroll listener fetch again.
        hideProgress();
        loading = false;
    }

    private void showProgress() {
        if (progressIndicator != null) progressIndicator.show();
    }

    private void hideProgress() {
        if (progressIndicator != null) progressIndicator.hide();
    }

    /**
     * One shared callback serves all fire-and-forget interactions. It only logs, so a like or save
     * already shown on screen is not rolled back when the server rejects it.
     */
    public static final Callback INTERACTION_CALLBACK = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            if (response.isSuccessful())
                Logger.debug("BasePostListFragment", "Interaction successful");
            else Logger.debug("BasePostListFragment", "Interaction failed");
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            Logger.debug("BasePostListFragment", "Interaction failed: " + t.getMessage());
        }
    };

    private void removePost(Post post) {
        // The post is found by equals in the list. If it is absent or the fragment is detached,
        // nothing changes.
        int position = posts.indexOf(post);
        if (isAdded() && position != -1) {
            posts.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    private void confirmDelete(Post post) {
        // Deletion starts only from the positive button; cancel closes the dialog with no action.
        new AlertDialog.Builder(getContext())
                .setTitle(StringRes.delete_post_title)
                .setMessage(StringRes.delete_post_message)
                .setPositiveButton(StringRes.delete, (dialog, which) -> onDeleteConfirmed(post, dialog, which))
                .setNegativeButton(StringRes.cancel, null)
                .show();
    }

    private void onDeleteConfirmed(Post post, DialogInterface dialog, int which) {
        deletePost(post);
    }

    private void deletePost(Post post) {
        showProgress();
        ApiClient.getApiService().deletePost(post.getId()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Progress is hidden first, then a detached fragment skips both the toast and the
                // removal.
                hideProgress();
                if (getContext() == null) return;
                if (response.isSuccessful()) {
                    Toast.makeText(getContext(), "Post deleted successfully", Toast.LENGTH_SHORT).show();
                    removePost(post);
                } else
                    Toast.makeText(getContext(), "Failed to delete post", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideProgress();
                if (getContext() != null)
                    Toast.makeText(getContext(), "Failed to delete post", Toast.LENGTH_SHORT).show();
                Logger.error("BasePostListFragment", "Failed to delete post: " + t.getMessage());
            }
        });
    }

    private void onDownloadError(Exception error) {
        // Views and toasts are reached through runOnUiThread here. With no activity, the error is
        // dropped.
        if (getActivity() != null) {
            CommunityActivity a = (CommunityActivity) getActivity();
            a.runOnUiThread(() -> onDownloadFailed(a, error));
        }
    }

    private void onDownloadFailed(CommunityActivity a1, Exception e) {
        hideProgress();
        Toast.makeText(a1, "Failed to download video: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    private void onVideoDownloaded(Post post, ApiService apiService, Uri videUrl) {
        // This is the same UI-thread hop as onDownloadError; with no activity, the downloaded file
        // is not shared.
        if (getActivity() != null) {
            CommunityActivity a2 = (CommunityActivity) getActivity();
            a2.runOnUiThread(() -> {
                shareVideo(a2, post, videUrl, apiService);
            });
        }
    }

    private void shareVideo(CommunityActivity a2, Post post, Uri videoUrl, ApiService apiService) {
        hideProgress();
        ShareHelper.share(a2, post, videoUrl);
        // The share is recorded right after ShareHelper.share is called.
        apiService.interact(post.getId(), "share").enqueue(INTERACTION_CALLBACK);
    }

    private void checkDownloadStatus(ListenableFuture<List<WorkInfo>> listen, Post post) {
        try {
            // This runs on the executor once the future has completed, so get returns without
            // waiting.
            List<WorkInfo> workInfoList = listen.get();
            // Any work with the tag that is running or enqueued counts as busy, whichever post it
            // belongs to.
            boolean alreadyRunning = workInfoList.stream().anyMatch(info -> info.getState() == WorkInfo.State.RUNNING || info.getState() == WorkInfo.State.ENQUEUED);
            if (getActivity() != null) {
                CommunityActivity a3 = (CommunityActivity) getActivity();
                a3.runOnUiThread(() -> showDownloadDialog(alreadyRunning, post, a3));
            }
        } catch (Exception ex) {
            // On error, the problem is logged and no dialog or toast appears.
            ex.printStackTrace();
            Logger.error("WorkManager", "Failed to get work info." + ex.getMessage());
        }
    }

    private void showDownloadDialog(boolean hasWork, Post post, CommunityActivity a3) {
        // With no download work, the post is recorded as a draft and the download dialog opens;
        // otherwise a toast is the only response.
        if (!hasWork) {
            // Kept on the downloader's list of drafts, which the Drafts tab shows.
            mediaDownloader.updateInteraction(post, 1, true);
            DownloadFragment.newInstance(post.getId()).show(getChildFragmentManager(), "DownloadFragment");
        } else {
            Toast.makeText(a3, StringRes.download_in_progress, Toast.LENGTH_SHORT).show();
            Logger.debug("WorkManager", "Download already in progress for draft ID: " + post.getId());
        }
    }

    private void downloadPost(Post post) {
        // A lookup by the tag "download_work". The listener hops to the executor, then
        // checkDownloadStatus moves to the UI thread.
        ListenableFuture<List<WorkInfo>> listen = WorkManager.getInstance(getContext()).getWorkInfosByTag("download_work");
        listen.addListener(() -> checkDownloadStatus(listen, post), executorService);
    }
}
