package pager;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Base of the ViewPager2 page adapters that give one fragment per page.
 */
public abstract class PagerAdapterBase extends FragmentStateAdapter {

    public PagerAdapterBase(FragmentActivity activity) {
        super(activity);
    }
}
