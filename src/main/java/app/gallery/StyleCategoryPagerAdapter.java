/*
 * Turns a map of category names to style lists into ViewPager2 pages, with one StyleListFragment
 * per category. The title order is fixed once in the constructor, and that order drives the page
 * count, fragment creation and category names.
 */
package app.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.welvodex.model.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import styles.StyleListFragment;

public class StyleCategoryPagerAdapter
        extends FragmentStateAdapter {
    private final Map styleMap;
    private final List titles;
    private final StyleActionListener listener;

    public interface StyleActionListener {
        void onStyleEdit(Style style, int position);
        void onStyleDelete(Style style, int position);
    }

    public StyleCategoryPagerAdapter(FragmentActivity host, Map map, StyleActionListener listener) {
        super(host);
        this.styleMap = map;
        this.listener = listener;
        // Titles are ordered with "Popular" first when the map has it, then the other keys in the
        // map's own iteration order; the loop skips "Popular" so it never appears twice.
        this.titles = new ArrayList();

        // "Popular" goes first, if present
        if (map.containsKey("Popular")) {
            titles.add("Popular");
        }


        // Add remaining categories
        for (String category : (Set<String>) map.keySet()) {
            if (!category.equals("Popular")) {
                titles.add(category);
            }
        }
    }

    @Override
    public Fragment createFragment(int position) {
        String title = (String) titles.get(position);
        // The page's styles are looked up by title, so the map's keys must still match the titles
        // captured at construction.
        List styles = (List) styleMap.get(title);
        return StyleListFragment.newInstance(styles, listener);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public String getCategoryName(int position) {
        return (String) titles.get(position);
    }
}
