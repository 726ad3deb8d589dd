/*
 * A thumbnail grid whose items are whatever ItemCatalog.getAllItemsUpTo(5) returns, with a
 * selected position that callers can set; the create hooks only defer to the superclass.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import itemcatalog.ItemCatalog;

import video.ui.ThumbnailGridFragment;

public class DefaultFragment extends ThumbnailGridFragment {

    @Override
    protected void loadItems() {
        ops = ItemCatalog.getAllItemsUpTo(5);
    }

    /**
     * Only stores the index; nothing here asks the adapter to redraw.
     */
    public void setPosition(int pos) {
        selected = pos;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }
}
