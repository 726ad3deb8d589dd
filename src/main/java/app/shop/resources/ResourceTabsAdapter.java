/*
 * Builds one fragment per entry of resourceTypes for a pager: the tab count is the array length,
 * and each position's type string picks a fragment class, passing that type and the showAll flag
 * to it.
 */
package app.shop.resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.onlineshop.ui.FilteredResourceFragment;
import app.onlineshop.ui.MusicResourceFragment;

import app.shop.ui.LatestFragment;

import logging.Logger;

import pager.PagerAdapterBase;

/**
 * Pager adapter that maps each tab to its corresponding resource fragment.
 */
public class ResourceTabsAdapter extends PagerAdapterBase {

    private final String[] resourceTypes;
    private final boolean showAll;

    public ResourceTabsAdapter(FragmentActivity fm, String[] resourceTypes, boolean showAll) {
        super(fm);
        this.resourceTypes = resourceTypes;
        this.showAll = showAll;
    }

    @Override
    public int getItemCount() {
        return resourceTypes.length;
    }

    @Override
    public Fragment createFragment(int position) {
        String currentResourceType = resourceTypes[position];

        // Types match exactly by string, case included; any type other than "music", "stickers"
        // and "fonts" is logged and then throws, so the array should hold only these.
        switch (currentResourceType) {
             case "music":
                 return MusicResourceFragment.newInstance(currentResourceType, showAll);
             case "stickers":
                return LatestFragment.newInstance(currentResourceType, showAll);
             case "fonts":
                 return FilteredResourceFragment.newInstance(currentResourceType, showAll);
             default:
                Logger.log("OnlineShopTabsAdapter", "Unknown resourceType:" + currentResourceType);
                throw new IllegalArgumentException("Unknown resourceType:" + currentResourceType);
        }
    }
}
