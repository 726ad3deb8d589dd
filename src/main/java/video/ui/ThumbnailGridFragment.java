/*
 * Base class for grids of square MediaItem thumbnails in which one item is highlighted. onCreate
 * sizes the cells and asks the subclass to fill ops through loadItems. onCreateView builds, only
 * once, an adapter that draws each item and marks the selected one. A tap goes through select,
 * which records the index, passes the item to the SelectionListener and redraws the grid.
 */
package video.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.base.BaseApp;
import media.MediaItem;
import app.media2.AssetLoader;
import app.ui2.LayoutIds;
import app.ui2.ViewIds;
import app.ui2.ViewIds2;

public abstract class ThumbnailGridFragment extends Fragment
{
    protected BaseAdapter adapter;
    /**
     * Untyped list whose entries are cast to MediaItem in select and getView; it stays null until
     * loadItems fills it.
     */
    protected List ops;
    protected Drawable highlightDrawable;
    /**
     * Index of the highlighted cell; it starts at 0, so the first item is highlighted before any
     * tap.
     */
    protected int selected;
    private int thumbSize;
    private SelectionListener listener;
    
    private void onItemClicked(AdapterView parent, View view, int position, long id)
    {
        select(position);
    }
    
    public int getSelected()
    {
        return selected;
    }

    protected abstract void loadItems();
    
    protected void applyBackground(int position, ImageView view)
    {
        if(position == selected)
        {
            view.setBackgroundDrawable(highlightDrawable);
        }
        else
        {
            view.setBackgroundDrawable(null);
        }
    }
    
    /**
     * The listener is told before the adapter redraws; which must be a valid index into ops.
     */
    protected void select(int which)
    {
        selected = which;
        
        if(listener != null)
        {
            listener.onSelected(selected, (MediaItem) ops.get(selected));
        }
        adapter.notifyDataSetChanged();
    }
    
    public void setListener(SelectionListener listener)
    {
        this.listener = listener;
    }
    
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
        
        int screenHeight = BaseApp.getScreenHeight(getActivity());
        // Cells are square, with a side of one eighth of the screen height; for example, 1920
        // pixels gives 240.
        thumbSize = screenHeight / 8;
        
        if(highlightDrawable == null)
        {
            int id = ViewIds.ICON_ONE;
            highlightDrawable = getActivity().getResources().getDrawable(id);
        }
        
        // A list that is already present, such as one kept from an earlier onCreate, is not
        // reloaded.
        if(ops == null)
        {
            loadItems();
        }
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
    {
        View root = inflater.inflate(LayoutIds.THUMBNAIL_GRID, container, false);
        GridView grid = (GridView) root.findViewById(ViewIds2.THUMBNAIL_GRID);
        final AbsListView.LayoutParams params = new AbsListView.LayoutParams(thumbSize, thumbSize);
        
        // The adapter is built once and reused when the view is recreated; it reads ops and
        // selected live.
        if(adapter == null)
        {
            adapter = new BaseAdapter()
            {
               public int getCount() 
               {
                   // Reports no items until loadItems has set ops.
                   return ops == null ? 0 : ops.size();
               }
   
               public Object getItem(int position) 
               {
                   return null;
               }
   
               public long getItemId(int position) 
               {
                   return position;
               }
   
               public View getView(int position, View convertView, ViewGroup parent)
               {   
                    // Recycled cells are reused as they are; only new ones get the 10-pixel
                    // padding.
                    if(convertView == null) 
                    {
                        convertView = new ImageView(getActivity());
                        convertView.setPadding(10, 10, 10, 10);
                    }
                    convertView.setLayoutParams(params);
                    
                    if(position < ops.size())
                    {
                        MediaItem item = (MediaItem) ops.get(position);
                        ImageView iv = (ImageView) convertView;
                       
                        // Items with an asset path get a bitmap loaded from that path on every
                        // draw; other items use their own thumbnail.
                        if(item.getAssetPath() != null)
                        {
                            Bitmap bmp = AssetLoader.loadAsset(item.getAssetPath());
                            iv.setImageBitmap(bmp);
                        }
                        else
                        {
                            iv.setImageBitmap(item.getThumbnail());
                        }
                        
                        applyBackground(position, iv);
                    }
                    
                    return convertView;
               }
            };
        }
        
        grid.setAdapter(adapter);        
        grid.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
        // Scrolls the grid so the current selection is visible after the view is recreated.
        grid.setSelection(selected);
        
        return root;
    }
    
    public interface SelectionListener 
    {
        public void onSelected(int position, MediaItem clip);
    }
}
