package app.collage3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.editor.LayoutIds;

/**
 * The editor's root menu: each button calls the activity's onBtnClick, which opens its panel.
 */
public class MainFragment extends Fragment
{
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
    {
        return inflater.inflate(LayoutIds.mainPanel, container, false);
    }
}
