/*
 * Fragment base that fills a GridView with media items in one of two ways and reports a chosen
 * item through the onItemChosen hook, which is empty here. initPicker lets a
 * GradientBackgroundPicker fill the grid, and its callback reports with type 2. initGrid builds
 * its own adapter over ListUtils.getBackgroundTextures(), and grid clicks report with type 3. Both
 * methods look up the same gridView id in the view they are given.
 */
package app.picker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.base.BaseApp;
import app.layout.GradientBackgroundPicker;
import app.media2.AssetLoader;
import app.ui2.ViewIds2;

import callbacks.Callback2;

import java.util.List;

import kotlin.Unit;

import app.util.ListUtils;

import media.MediaItem;

public class MediaGridFragment extends Fragment implements Callback2 {

    private GradientBackgroundPicker picker;

    private BaseAdapter gridAdapter;

    private List items;

    /**
     * Callback for the picker; null items are dropped. It returns null as its Unit result.
     */
    private Unit onItemSelected(MediaItem item) {

        if (item!=null) {

            onItemChosen(2, item);
        }

        return null;
    }

    /**
     * Only reports while attached to an activity; position indexes the items list loaded by
     * initGrid.
     */
    private void onGridItemClick(AdapterView parent, View view, int position, long id) {

        if (this.getActivity()!=null){

            onItemChosen(3,(MediaItem)items.get(position));
        }
    }

    @Override
    public boolean isReady() {

        return false;
    }

    /**
     * Empty hook that subclasses override to act on a choice; typeInt tells which path produced
     * it.
     */
    protected void onItemChosen(int typeInt, MediaItem item) {

    }

    protected void initPicker(View view){

        GridView gridView = view.findViewById(ViewIds2.gridView);

        // The picker is created once and reused when the view is rebuilt.
        if (picker==null) {
            picker = new GradientBackgroundPicker(getActivity(), obj -> onItemSelected((MediaItem) obj));
        }

        picker.populateGrid(gridView);
    }

    protected void initGrid(View rootView){

        GridView gridView = rootView.findViewById(ViewIds2.gridView);

        // The adapter and its items are made once, so the texture list is read only on the first
        // call.
        if (this.gridAdapter==null) {

            items = ListUtils.getBackgroundTextures();
            // Square cells one eighth of the screen height; for example, 1600 px gives 200 x 200
            // cells.
            int gridSize = BaseApp.getScreenHeight(this.getActivity()) / 8;

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(gridSize, gridSize);

            this.gridAdapter = new BaseAdapter() {

                @Override
                public int getCount() {

                    return items == null ? 0 : items.size();
                }

                @Override
                public Object getItem(int arg0) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    View grid;

                    // Reuses recycled cells, so every cell is an ImageView created here.
                    if (convertView == null) {

                        grid = new ImageView(getActivity());
                        grid.setPadding(10, 10, 10, 10);

                    } else {
                        grid = convertView;
                    }

                    grid.setLayoutParams(params);

                    //Set the image
                    if (position < items.size()) {

                        MediaItem item = (MediaItem) items.get(position);

                        // An asset path takes priority; otherwise the item's in-memory bitmap is
                        // shown.
                        if (item.getAssetPath() != null) {

                            ((ImageView) grid).setImageBitmap(AssetLoader.loadAsset(item.getAssetPath()));

                        } else {

                            ((ImageView) grid).setImageBitmap(item.getBitmap());
                        }
                    }

                    return grid;
                }
            };
        }

        gridView.setAdapter(this.gridAdapter);
        gridView.setOnItemClickListener((q, v, p, l) -> onGridItemClick(q, v, p, l) );
    }

}
