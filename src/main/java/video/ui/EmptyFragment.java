/*
 * Inflates the EMPTY layout and adds no behaviour; passing false leaves attaching the view to the
 * fragment manager rather than the inflater.
 */
package video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ui2.LayoutIds;

public class EmptyFragment extends Fragment
{
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
    {
        View root = inflater.inflate(LayoutIds.EMPTY, container, false);
        return root;
    }
}
