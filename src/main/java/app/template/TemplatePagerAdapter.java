/*
 * Splits a list of items into pages of TemplatePageFragment, passing each page its start index and
 * layout type through its arguments.
 */
package app.template;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TemplatePagerAdapter extends FragmentStatePagerAdapter {
    private int itemCount;
    private int itemsPerPage;
    private int layoutType;

    public TemplatePagerAdapter(
            FragmentManager fm, int itc, int type, int ippage) {
        super(fm);
        itemCount = itc;
        layoutType = type;
        itemsPerPage = ippage;
    }

    @Override
    public int getCount() {
        // Rounds up: 10 items at 4 per page give 2 full pages plus 1 partial page, so 3; a page
        // size of zero yields no pages.
        return itemsPerPage == 0 ? 0 : itemCount / itemsPerPage + (itemCount % itemsPerPage != 0 ? 1 : 0);
    }


    @Override
    public int getItemPosition(Object object) {
        // Reporting every fragment as gone makes notifyDataSetChanged rebuild all pages instead of
        // keeping stale ones.
        return -2;//POSITION_NONE
    }

    @Override
    public Fragment getItem(int position) {
        Fragment pageFm = new TemplatePageFragment();
        Bundle args = new Bundle();
        // Page 2 at 4 items per page starts at item 8.
        args.putInt("INTENT_START_INDEX", position * itemsPerPage);
        args.putInt("INTENT_LAYOUT_TYPE", layoutType);
        pageFm.setArguments(args);
        return pageFm;
    }


}
