/*
 * Inflates one fixed layout without attaching it to the container, leaving the fragment manager to
 * add it; it has no other state or behavior.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.res.ids.LayoutRes;

public class SimpleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragmentSimple, container, false);
        return view;
    }
}
