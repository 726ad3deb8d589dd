/*
 * Lists the downloader's favorite posts instead of API pages, with no paging.
 */
package app.feed;

public class FavoritePostsFragment extends BasePostListFragment {

    @Override
    protected void loadPosts() {
        addPosts(mediaDownloader.getFavoritePosts());
    }

    @Override
    protected void loadMorePosts() {

    }
}
