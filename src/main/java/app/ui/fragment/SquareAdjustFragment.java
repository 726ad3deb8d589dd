/*
 * A panel with a radio row for choosing a cell, either "All" or a numbered cell per layout, and
 * four image buttons. Each button reads the checked cell as an index and passes it to the matching
 * listener method. The fourth button also shows the host's current draw mode as a fill or fit icon
 * and refreshes that icon after the listener returns. The host activity must be a
 * VideoEditorActivity, and setListener must be called before any button is tapped, because the
 * handlers call the listener without a null check.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import app.res.ids.DrawableRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;
import app.res.ids.VideoEditorActivity;
import app.res.ids.ViewIds;

import logging.Logger;

public class SquareAdjustFragment extends Fragment {

    protected SquareAdjustListener listener;

    /**
     * Subtracts 1 so "All" at child 0 maps to −1 and button "1" maps to 0; each lookup is also
     * logged.
     */
    private int getVideoIndex(RadioGroup rg) {
        int checkedId = rg.getCheckedRadioButtonId(); // Get the ID of the selected radio button
        View selectedRadioButton = rg.findViewById(checkedId); // Find the RadioButton with that ID
        int index = rg.indexOfChild(selectedRadioButton) - 1; // Get the index
        Logger.log("FragmentSquareAdjust", "getVideoIndex() videoIndex:" + index);
        return index;
    }

    public interface SquareAdjustListener {
        void onFirstOption(int videoIndex);
        void onSecondOption(int videoIndex);
        void onThirdOption(int videoIndex);
        void onFourthOption(int videoIndex);
    }

    public void setListener(SquareAdjustListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragmentSquareAdjust, container, false);

        // One button per layout plus "All"; with 2 layouts the row reads All, 1, 2.
        int layoutCount = ((app.res.ids.VideoEditorActivity) getActivity()).getLayoutCount();

        RadioGroup rg = (RadioGroup) view.findViewById(ViewIds.videoIndexGroup);
        // add buttons according to layout count
        for (int i = 0; i <= layoutCount; i++){
            RadioButton rb = new RadioButton(getActivity());
            // "All" starts checked, so a tap before any other choice reports −1.
            if (i == 0) {
                rb.setChecked(true);
                rb.setText(getString(StringRes.squareAllCells));
            } else {
                rb.setText(String.valueOf(i));
            }
            // Generated ids give each button a distinct id, which the RadioGroup needs to track
            // the checked one.
            rb.setId(View.generateViewId());
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
            );
            lp.leftMargin = 8;
            lp.rightMargin = 8;
            rb.setLayoutParams(lp);
            rg.addView(rb);
        }


        ImageView secondButton = (ImageView) view.findViewById(ViewIds.secondOptionButton);
        // The lambdas capture rg, so every handler reads whichever button is checked at the moment
        // of the tap.
        secondButton.setOnClickListener(buttonView -> onSecondClick(rg, buttonView));

        ImageView firstButton = (ImageView) view.findViewById(ViewIds.firstOptionButton);
        firstButton.setOnClickListener(buttonView -> onFirstClick(rg, buttonView));

        ImageView thirdButton = (ImageView) view.findViewById(ViewIds.thirdOptionButton);
        thirdButton.setOnClickListener(buttonView -> onThirdClick(rg, buttonView));

        ImageView fourthButton = view.findViewById(ViewIds.drawModeButton);
        // Sets the starting icon from the draw mode the host holds now.
        int drawModeOption = ((VideoEditorActivity) getActivity()).getDrawMode();
        updateToggleIcon(fourthButton, drawModeOption);
        fourthButton.setOnClickListener(buttonView -> onFourthClick(rg, fourthButton, buttonView));

        // With one layout the row is hidden and "All" stays checked, so every button reports −1.
        if (layoutCount == 1) {
            rg.setVisibility(View.GONE);
        } else {
            rg.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void onFourthClick(RadioGroup rg, ImageView fourthButton, View buttonView) {
        // Calls the listener first and then re-reads the draw mode, so the icon shows the mode the
        // host holds after the listener has run.
        int videoIndex = getVideoIndex(rg);
        listener.onFourthOption(videoIndex);
        int drawModeOption = ((VideoEditorActivity) getActivity()).getDrawMode();
        updateToggleIcon(fourthButton, drawModeOption);
    }

    /**
     * Mode 1 shows squareDrawModeFill; any other value shows squareDrawModeFit.
     */
    private void updateToggleIcon(ImageView fourthButton, int drawModeOption) {
        if (drawModeOption == 1) {
            fourthButton.setImageResource(DrawableRes.squareDrawModeFill);
        } else {
            fourthButton.setImageResource(DrawableRes.squareDrawModeFit);
        }
    }

    private void onThirdClick(RadioGroup rg, View buttonView) {
        int videoIndex = getVideoIndex(rg);
        listener.onThirdOption(videoIndex);
    }

    private void onFirstClick(RadioGroup rg, View buttonView) {
        int videoIndex = getVideoIndex(rg);
        listener.onFirstOption(videoIndex);
    }

    private void onSecondClick(RadioGroup rg, View buttonView) {
        int videoIndex = getVideoIndex(rg);
        listener.onSecondOption(videoIndex);
    }
}
