/*
 * Shows a dialog of three NumberPickers in a row. onCreateDialog reads the clip index and the
 * start/end flag from the arguments, asks the host activity for that clip's current time and
 * duration, and presets the pickers from them. On OK the three values are added back up into
 * milliseconds and passed, with the same flag, to the listener; Cancel only closes.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import app.overlay4.Overlay;
import app.ui2.ColorIds;

/**
 * Picks a start or end time (minutes, seconds, tenths) for one clip of the video collage. The
 * arguments name the clip (BUNDLE_OVERLAY_INDEX in the host's overlay list) and which time is
 * set (BUNDLE_IS_START_TIME); the pick goes to the listener in milliseconds.
 */
public class TimeSelectDialog extends DialogFragment {

    public interface OnTimeSelectedListener {
        void onTimeSelected(int timeMs, boolean isStartTime);
    }

    /** The editor activity that holds the clips (app.collage2.BaseCollageActivity). */
    public interface OverlayHost {
        List getOverlayList();
    }

    /**
     * A plain field that is not kept in the arguments, so after recreation it stays null until it
     * is set again, and OK then reports nothing.
     */
    private OnTimeSelectedListener listener;

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // A missing flag means the start time; a missing index gives -1, which skips the host
        // lookup.
        final boolean isStartTime = args.getBoolean("BUNDLE_IS_START_TIME", true);
        int index = args.getInt("BUNDLE_OVERLAY_INDEX", -1);
        int time = 0;
        // Without a host or a valid index, the time starts at 0 and minutes range from 0 to 59.
        int duration = 59 * 60000;
        if (getActivity() instanceof OverlayHost) {
            List overlays = ((OverlayHost) getActivity()).getOverlayList();
            if (index >= 0 && index < overlays.size()) {
                Overlay overlay = (Overlay) overlays.get(index);
                time = isStartTime ? overlay.getStartTime() : overlay.getEndTime();
                duration = overlay.getDurationMs();
            }
        }

        // Example: time 125,300 ms gives minutes 2, seconds 125 % 60 = 5 and tenths 1253 % 10 = 3.
        // A duration of 150,000 ms caps the minute picker at 2.
        final NumberPicker minutes = picker(duration / 60000, time / 60000);
        final NumberPicker seconds = picker(59, time / 1000 % 60);
        final NumberPicker tenths = picker(9, time / 100 % 10);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setGravity(Gravity.CENTER);
        layout.addView(minutes);
        layout.addView(seconds);
        layout.addView(tenths);

        return new AlertBuilder(requireContext(), ColorIds.DIALOG_THEME)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Hundredths and single milliseconds are dropped: a start of 125,345 ms comes
                    // back as 125,300 ms.
                    int ms = minutes.getValue() * 60000 + seconds.getValue() * 1000 + tenths.getValue() * 100;
                    if (listener != null) listener.onTimeSelected(ms, isStartTime);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The range is set before the value, since NumberPicker keeps its value inside the current min
     * and max.
     */
    private NumberPicker picker(int max, int value) {
        NumberPicker picker = new NumberPicker(requireContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }
}
