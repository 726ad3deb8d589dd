/*
 * Keeps the slide duration in a field and mirrors it in a text view and a seek bar. A bar position
 * p stands for p + 1 seconds, and only drags by the user write back to the field and reset the
 * activity.
 */
package panels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.res.ids.ViewIds;
import app.shop.resourceids.LayoutIds;
import app.shop.resourceids.SlideshowActivity;

/**
 * Seconds each slide stays on screen, 1 to 10. A change restarts the show from its first slide.
 */
public class SpeedPanel extends Fragment {
    /**
     * Starts at one second, which puts the bar at position 0.
     */
    private float duration = 1;
    private TextView durationText;

    public float getDuration() {
        return duration;
    }

    /**
     * Callable before the view exists; updateText then does nothing and onCreateView shows the
     * value later.
     */
    public void setDuration(float seconds) {
        duration = seconds;
        updateText();
    }

    private void updateText() {
        if (durationText != null) {
            durationText.setText(getString(app.shop.resourceids.StringIds.secondsFormat, duration));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.speedPanelLayoutId, container, false);
        durationText = view.findViewById(ViewIds.speedText);
        SeekBar seekBar = view.findViewById(ViewIds.speedSeekBar);
        // The cast drops any fraction: 2.5 seconds gives (int) 2.5 - 1 = position 1.
        seekBar.setProgress((int) duration - 1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes set by code are skipped here; a drag to position 4 becomes 5 seconds and
                // restarts the show.
                if (fromUser) {
                    setDuration(progress + 1);
                    ((SlideshowActivity) getActivity()).reset();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Shows the current duration once the text view is bound, covering any setDuration made
        // before the view was created.
        updateText();
        return view;
    }
}
