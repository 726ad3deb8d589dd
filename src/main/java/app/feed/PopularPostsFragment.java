/*
 * Feed sorted by "popularity", set in onCreate before onViewCreated starts the first load.
 */
package app.feed;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class PopularPostsFragment extends BasePostListFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortOrder = "popularity";
    }
}
