package panels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.shop.resourceids.LayoutIds;

/**
 * The slideshow's first panel: speed, transition and music buttons, which go to the activity's
 * onBtnClick.
 */
public class MainPanel extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.mainPanelLayoutId, container, false);
    }
}
