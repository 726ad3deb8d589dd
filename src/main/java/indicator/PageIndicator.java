package indicator;

import androidx.viewpager.widget.ViewPager;

/**
 * A view that shows which page of a ViewPager is selected.
 */
public interface PageIndicator {

    void setViewPager(ViewPager viewPager);

    void setCurrentItem(int item);

    /**
     * The listener gets the page changes of the bound ViewPager.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
