/*
 * Lists the downloader's draft posts instead of API pages, with no paging.
 */
package app.feed;

public class DraftPostsFragment extends BasePostListFragment {

    @Override
    protected void loadPosts() {
        addPosts(mediaDownloader.getDraftPosts());
    }

    @Override
    protected void loadMorePosts() {
    }
}
