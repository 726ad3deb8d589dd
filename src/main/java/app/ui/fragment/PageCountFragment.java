/*
 * A thumbnail grid over the host activity's items, with a row of radio buttons above it: "All"
 * plus one numbered button per layout. Choosing an item stores the position, reports the checked
 * button's index, the position and the item to the listener, and refreshes the adapter. The host
 * must be both a BaseMediaActivity and a VideoEditorActivity, because both casts are made on it.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.res.ids.BaseMediaActivity;
import app.res.ids.VideoEditorActivity;

import app.ui2.ViewIds2;

import video.ui.ThumbnailGridFragment;

import media.MediaItem;

public class PageCountFragment extends ThumbnailGridFragment {

    private SelectionListener listener2;
    private RadioGroup rg;

    /**
     * Subtracts 1 so "All" at child 0 gives −1 and button "1" gives 0; with nothing checked, the
     * lookup finds no view and the result is −2.
     */
    private int getSelectedIndex(RadioGroup group) {
        int checkedId = group.getCheckedRadioButtonId(); // Get the ID of the selected radio button
        View selectedRadioButton = group.findViewById(checkedId); // Find the RadioButton with that ID
        int index = group.indexOfChild(selectedRadioButton) - 1; // Get the index
        return index;
    }

    public interface SelectionListener {
        void onSelected(int selectedButtonIndex, int selectedIndex, MediaItem selectedItem);
    }

    /**
     * rg is assigned only in onCreateView, so a select made while a listener is set needs the view
     * to exist first.
     */
    @Override
    protected void select(int pos) {
        selected = pos;
        if (listener2 != null) {
            int selectedPageCount = getSelectedIndex(rg);
            listener2.onSelected(selectedPageCount, pos, (MediaItem) ops.get(pos));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadItems() {
        ops = ((BaseMediaActivity) getActivity()).getItems();
    }

    public void setListener(SelectionListener listener) {
        listener2 = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        int layoutCount = ((VideoEditorActivity) getActivity()).getLayoutCount();
        rg = (RadioGroup) view.findViewById(ViewIds2.pageIndexGroup);
        // Empties the group before the buttons are built, so it holds only those added below.
        rg.removeAllViews();
        // add buttons according to layout count
        for (int i = 0; i <= layoutCount; i++){
            // Runs layoutCount + 1 times; with 3 layouts the group gets All, 1, 2 and 3.
            RadioButton rb = new RadioButton(getActivity());
            if (i == 0) {
                rb.setText("All");
            } else {
                // Button "1" starts checked, so the first report gives page index 0 unless the
                // user picks another button.
                if (i == 1) {
                    rb.setChecked(true);
                }
                rb.setText(String.valueOf(i));
            }
            rb.setId(View.generateViewId());
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
            );
            // LayoutParams margins are in pixels, 8 on each side.
            lp.leftMargin = 8;
            lp.rightMargin = 8;
            rb.setLayoutParams(lp);
            rg.addView(rb);
        }
        // With one layout the group would offer only All and 1, so it is hidden; 1 stays checked,
        // and every report carries 0.
        if (layoutCount == 1) {
            rg.setVisibility(View.GONE);
        } else {
            rg.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
