/*
 * Lays out two paged grids of catalog items, six per row, each with its own page indicator. The
 * two indicators stay on the same page index whenever the other one has that page. onCreate loads
 * items into the inherited primaryItems2 and secondaryItems2 fields, and the getters reload them
 * if they are null. Grid setup waits for the first layout pass that gives the primary pager a
 * non-zero size. It then computes countPerPage, sizes every item and starts thumbnail loading.
 */
package app.collage3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.editor.IdRes;
import app.editor.LayoutIds;
import app.photopreview.DimenResIds;
import app.template.TemplatePagerAdapter;
import app.textedit.TemplateFragment;

import logging.Logger;

import indicator.PageIndicator;

import itemcatalog.ItemCatalog;

import java.util.List;

import media.MediaItem;

import collage.CollageModel;

public class TemplatePagerFragment extends TemplateFragment
{
    /**
     * Relies on countPerPage already being computed by initUI.
     */
    private PageIndicator setupViewPager(View root, int pagerId, int indicatorId, int itemCount, final int type)
    {
        ViewPager viewPager = root.findViewById(pagerId);
        // type is 1 for the primary pager and 2 for the secondary one; countPerPage must be
        // positive by now.
        TemplatePagerAdapter adapter = new TemplatePagerAdapter(getChildFragmentManager(), itemCount, type, countPerPage);
        viewPager.setAdapter(adapter);

        PageIndicator pageIndicator = root.findViewById(indicatorId);
        pageIndicator.setViewPager(viewPager);

        return pageIndicator;
    }

    private void initUI(View root, int vpWidth, int vpHeight)
    {
        Logger.debug("TemplateFragment1", "initUI()");
        // A zero dimension leaves countPerPage and the items untouched.
        if (vpWidth == 0 || vpHeight == 0) return;

        // Example: a pager 1080x700 gives items 180 px wide, 3 rows, and countPerPage 18.
        int templateItemSize = vpWidth / 6;
        int numOfRows = vpHeight / templateItemSize;
        countPerPage = numOfRows * 6;

        Logger.debug("TemplateFragment1", "numOfRows:" + numOfRows + " countPerPage:" + countPerPage);
        // A pager shorter than one item gives zero rows; returning here also keeps the page-count
        // divisions below from dividing by zero.
        if (countPerPage == 0) return;

        int margin = getResources().getDimensionPixelSize(DimenResIds.itemPadding);
        // Example: with margin 8, a 180 px cell gives 180 - 32 = 148 px items.
        int modelItemSize = templateItemSize - margin * 4;
        // The loops read the fields directly, relying on onCreate having loaded them, and cast
        // every item to CollageModel.
        for (MediaItem item : (List<MediaItem>) primaryItems2)
        {
            ((CollageModel) item).setItemSize(modelItemSize);
        }
        for (MediaItem item : (List<MediaItem>) secondaryItems2)
        {
            ((CollageModel) item).setItemSize(modelItemSize);
        }
        final PageIndicator primaryIndicator = setupViewPager(root, IdRes.primaryPager, IdRes.primaryIndicator, getPrimaryItems().size(), 1);
        final PageIndicator secondaryIndicator = setupViewPager(root, IdRes.secondaryPager, IdRes.secondaryIndicator, getSecondaryItems().size(), 2);
        // Ceiling division; for example, 40 items at 18 per page gives 2 + 1 = 3 pages.
        final int secondaryPages = getSecondaryItems().size() / countPerPage + (getSecondaryItems().size() % countPerPage == 0 ? 0 : 1);
        final int primaryPages = getPrimaryItems().size() / countPerPage + (getPrimaryItems().size() % countPerPage == 0 ? 0 : 1);

        // 两个pagerIndicator 联动
        primaryIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int index)
            {
                // Example: if the secondary pager has 3 pages (0–2), moving the primary to index 3
                // leaves the secondary where it is.
                if (index < secondaryPages)
                {
                    secondaryIndicator.setCurrentItem(index);
                }
            }
        });
        secondaryIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int index)
            {
                if (index < primaryPages)
                {
                    primaryIndicator.setCurrentItem(index);
                }
            }
        });
        // Thumbnails are loaded at the same margin-reduced size given to the items.
        initThumbnailLoader(modelItemSize);
    }

    private void loadItems()
    {
        // Both lists are replaced together, so a null list in either getter reloads both.
        primaryItems2 = ItemCatalog.getAllItemsUpTo(10);
        secondaryItems2 = ItemCatalog.getItemsUpTo(10);
    }

    public List getSecondaryItems()
    {
        if (secondaryItems2 == null)
        {
            loadItems();
        }
        return secondaryItems2;
    }

    public List getPrimaryItems()
    {
        if (primaryItems2 == null)
        {
            loadItems();
        }
        return primaryItems2;
    }

    public int getCountPerPage()
    {
        return countPerPage;
    }

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
        // Loaded eagerly so that initUI's loops over the fields find lists.
        loadItems();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        Logger.debug("TemplateFragment1", "onCreateView()");
        final View root = inflater.inflate(LayoutIds.fragmentTemplatePager, container, false);
        final ViewPager vpPrimary = root.findViewById(IdRes.primaryPager);
        ViewTreeObserver observer = vpPrimary.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removing the listener before setup keeps setup to one run, even if initUI triggers
                // another layout.
                int vpWidth = vpPrimary.getWidth();
                int vpHeight = vpPrimary.getHeight();
                Logger.debug("TemplateFragment1", "vpWidth:" + vpWidth + " vpHeight:" + vpHeight);
                // A zero size keeps the listener in place so a later layout pass can try again.
                if (vpWidth == 0 || vpHeight == 0) return;
                vpPrimary.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                initUI(root, vpWidth, vpHeight);
            }
        });
        return root;
    }
}
