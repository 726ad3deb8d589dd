/*
 * Shows one page of a paged grid of collage templates, taking its slice of items from the parent
 * pager fragment that hosts it. onCreate reads the start index and layout type from the arguments,
 * picks the parent's primary or secondary list, and cuts it down to at most countPerPage entries.
 * onCreateView then binds that slice to a GridView whose cells ask the parent to load thumbnails,
 * and clicks are passed back to the parent. The fragment must be a child of a
 * TemplatePagerFragment, because each step casts getParentFragment() to that type.
 */
package app.template;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.collage3.TemplatePagerFragment;
import app.photopreview.DimenResIds;
import app.photopreview.LayoutIds;
import app.photopreview.ViewIds;
import logging.Logger;
import media.MediaItem;
import collage.CollageModel;

import java.util.List;

public class TemplatePageFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * A value of 1 selects the parent's primary items and 2 its secondary items; the value is also
     * logged when the view is destroyed.
     */
    private int layoutType;
    private List items;
    private int countPerPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("TemplatePageFragment", "onCreate()");

        Bundle args = getArguments();
        int startIdx = args.getInt("INTENT_START_INDEX");
        layoutType = args.getInt("INTENT_LAYOUT_TYPE");
        Logger.d("TemplatePageFragment", "onCreate() " + layoutType);
        // Only the values 1 and 2 assign items here.
        if (layoutType == 2)
            items = ((TemplatePagerFragment) getParentFragment()).getSecondaryItems();
        else if (layoutType == 1)
            items = ((TemplatePagerFragment) getParentFragment()).getPrimaryItems();
        // After recreation the saved count is used, so the page keeps the slice it had rather than
        // taking a value the parent may now report.
        if (savedInstanceState != null) {
            countPerPage = savedInstanceState.getInt("countPerPage");
        } else {
            countPerPage = ((TemplatePagerFragment) getParentFragment()).getCountPerPage();
        }
        // The last page can be short: with startIdx 8, countPerPage 4 and 10 items, endIdx 12 is
        // clamped to 10, and the page shows items 8 and 9.
        int endIdx = startIdx + countPerPage;
        if (endIdx > items.size()) {
            endIdx = items.size();
        }
        // subList returns a view backed by the parent's list, so the positions used by the adapter
        // and the click handler count from this page's start.
        items = items.subList(startIdx, endIdx);
        Logger.d("TemplatePageFragment", "fragment onCreate() countPerPage:" + countPerPage + " endIndex:"
                + endIdx + " ops size:" + items.size());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.d("TemplatePageFragment", "onCreateView()");
        View rootView = inflater.inflate(LayoutIds.templatePage, container, false);
        Resources res = getResources();
        int gridPadding = res.getDimensionPixelSize(DimenResIds.itemPadding);

        int doublePadding = 2 * gridPadding;
        GridView gridView = rootView.findViewById(ViewIds.gridView);
        gridView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(
                    int position, View convertView, ViewGroup parent) {
                ImageView imageView;
                if (convertView == null) {
                    // if it's not recycled, initialize some attributes
                    imageView = new ImageView(getActivity());
                    // Padding is set only on new views; recycled views already carry it from when
                    // they were created.
                    imageView.setPadding(doublePadding, doublePadding, doublePadding, doublePadding);
                } else {
                    imageView = (ImageView) convertView;
                }
                // The item at this page-local position is handed to the parent, which fills the
                // given view with its thumbnail.
                CollageModel item = (CollageModel) items.get(position);
                ((TemplatePagerFragment) getParentFragment()).loadThumbnail("T1", imageView, item);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(this);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("TemplatePageFragment", "onDestroyView() " + layoutType);
    }

    @Override
    public void onItemClick(
            AdapterView parent, View v, int position, long id) {
        // position counts from this page's first item, because onCreate cut items down to the page
        // slice.
        MediaItem item = (MediaItem) items.get(position);
        ((TemplatePagerFragment) getParentFragment()).notifyItemClicked(item);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the same page size after recreation.
        outState.putInt("countPerPage", countPerPage);
    }
}
