package app.overlay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import app.edit.EditParams;
import app.editor.IdRes;
import app.editor.LayoutIds;
import app.gl.ImageTransformBase;

/**
 * Panel of the selected sticker or text overlay: the part of the video (start and end, as
 * fractions of its length) during which the overlay shows.
 */
public class OverlayFragment extends Fragment {

    private ImageTransformBase overlay;
    private RangeSeekBar rangeBar;

    /**
     * Binds the panel to overlay. When attach is false the panel is already shown and is refreshed
     * at once; otherwise it shows the overlay when its view is created.
     */
    public static void applyOverlayState(OverlayFragment fragment, ImageTransformBase overlay, boolean attach) {
        fragment.overlay = overlay;
        if (!attach) {
            fragment.refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.overlayPanel, container, false);
        rangeBar = view.findViewById(IdRes.overlayRange);
        rangeBar.setRange(0f, 1f, 0.05f);
        rangeBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar bar, float leftValue, float rightValue, boolean isFromUser) {
                if (isFromUser && overlay instanceof EditParams) {
                    ((EditParams) overlay).setStartF(leftValue);
                    ((EditParams) overlay).setEndF(rightValue);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar bar, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar bar, boolean isLeft) {
            }
        });
        refresh();
        return view;
    }

    private void refresh() {
        if (rangeBar != null && overlay instanceof EditParams) {
            EditParams params = (EditParams) overlay;
            rangeBar.setProgress(params.getStartF(), params.getEndF());
        }
    }
}
