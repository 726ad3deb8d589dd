/*
 * Feed sorted by "latest", which is also the base default, set again in onCreate before the first
 * load; onViewCreated only passes through to the base.
 */
package app.feed;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LatestPostsFragment extends BasePostListFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortOrder = "latest";
    }
}
