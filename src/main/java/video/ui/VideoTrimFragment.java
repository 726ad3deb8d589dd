/*
 * Lets the user pick a start and end time within a video, in milliseconds, using a two-thumb range
 * bar and four buttons that nudge either end by 100 ms. Initial values come from the fragment
 * arguments in onCreate, setRange replaces them later, and applyRange pushes them into the bar
 * once onStart runs. Each change the user makes is reported through TrimListener and shown in the
 * three time labels by updateLabels.
 */
package video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.OnRangeChangedListener;

import app.media2.FormatUtils;
import app.ui2.LayoutIds;
import app.ui2.StringIds2;
import app.ui2.ViewIds2;
import logging.Logger;
import crashlog.CrashReporter;

public class VideoTrimFragment extends Fragment
{
    private TrimListener listener;
    
    private TextView durationLabel, startLabel, endLabel;
    private RangeSeekBar rangeBar;
    
    protected int videoLength;
    /**
     * Chosen range in milliseconds; adjustRange keeps the two ends at least 1000 ms apart when the
     * buttons move them toward each other.
     */
    private int startTime, endTime;

    /**
     * All four buttons share one click listener; this method maps the button id to which end moves
     * and in which direction.
     */
    private void onRangeButtonClicked(View button)
    {
        final int id = button.getId();

        if(id == ViewIds2.START_MINUS_BUTTON)
        {
            adjustRange(button, true, true);
        }
        else if(id == ViewIds2.START_PLUS_BUTTON)
        {
            adjustRange(button, true, false);
        }
        else if(id == ViewIds2.END_MINUS_BUTTON)
        {
            adjustRange(button, false, true);
        }
        else if(id == ViewIds2.END_PLUS_BUTTON)
        {
            adjustRange(button, false, false);
        }
    }
    
    private void bindClick(View root, int id, View.OnClickListener listener)
    {
        ImageView iv = (ImageView) root.findViewById(id);
        iv.setOnClickListener(listener);
    }
    
    /**
     * Moves one end by 100 ms and clamps it. Moving the start later stops 1000 ms before the end,
     * and the start never goes below 0. Moving the end earlier stops 1000 ms after the start, and
     * the end never goes past videoLength. For example, with start 0 and end 1050, start-plus
     * gives min(100, 50) = 50. The listener is notified before applyRange runs.
     */
    private void adjustRange(View button, boolean isStart, boolean isRemove)
    {
        int offset = 100;

        if(isStart)
        {
            if(isRemove)
            {
                startTime -= offset;
            }
            else
            {
                int max = endTime - 1000;
                startTime += offset;
                startTime = Math.min(startTime, max);
            }

            startTime = Math.max(startTime, 0);
            notifyStartChanged();
        }
        else
        {
            if(isRemove)
            {
                int min = startTime + 1000;
                endTime -= offset;
                endTime = Math.max(endTime, min);
            }
            else
            {
                endTime += offset;
            }

            endTime = Math.min(endTime, videoLength);
            notifyEndChanged();
        }

        applyRange();
        updateLabels();
    }

    /**
     * Sends the range to the bar with a minimum gap of reserveMs. For videos of 1000 ms or less,
     * the gap shrinks to 100 ms below the length; for example, 800 gives 700.
     */
    private void applyRange()
    {
        float reserveMs = 1000;

        if(reserveMs >= videoLength)
        {
            reserveMs = videoLength - 100;
        }

        // A range of exactly 0 to 999 is widened to 0 to 1000.
        if(startTime == 0 && endTime == 999)
        {
            endTime = 1000;
        }

        String s = String.format("reserveMs:%s, durationUs:%s", reserveMs, videoLength);
        Logger.debug("FragmentTrim", s);

        // Leaves the bar alone when there is no video length; exceptions from the bar are printed
        // and reported to CrashReporter rather than thrown.
        if(reserveMs < videoLength && videoLength > 0)
        {
            try
            {
                rangeBar.setRange(0, videoLength, reserveMs);
                rangeBar.setProgress(startTime, endTime);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                CrashReporter.logException(e);
            }
        }
    }

    private void updateLabels()
    {
        // Does nothing until onCreateView has found all three labels.
        if(durationLabel != null && startLabel != null && endLabel != null)
        {
            // The duration label shows endTime minus startTime; for example, 2000 to 7500 gives
            // 5500 ms.
            String clockTime = FormatUtils.formatTime(endTime - startTime);
            String text = getString(StringIds2.TRIM_DURATION, clockTime);
            durationLabel.setText(text);
            startLabel.setText(FormatUtils.formatTime(startTime));
            endLabel.setText(FormatUtils.formatTime(endTime));
        }
    }
    
    private void notifyEndChanged()
    {
        if(listener != null)
        {
            listener.onEndChanged(endTime);
        }
    }
    
    private void notifyStartChanged()
    {
        if(listener != null)
        {
            listener.onStartChanged(startTime);
        }
    }
    
    public void setListener(TrimListener listener)
    {
        this.listener = listener;
    }

    /**
     * Ignored while there is no view, including after onDestroyView clears rangeBar.
     */
    public void setRange(int start, int end, int videoLength)
    {
        if(rangeBar == null || durationLabel == null)
        {
            return;
        }

        this.startTime = start;
        this.endTime = end;
        this.videoLength = videoLength;
        applyRange();
        updateLabels();
    }

    public void onCreate(Bundle state)
    {
        super.onCreate(state);
        // Requires the arguments to carry the length, start and end; a missing key reads as 0.
        videoLength = getArguments().getInt("BUNDLE_VIDEO_LENGTH");
        startTime = getArguments().getInt("BUNDLE_VIDEO_START_TIME");
        endTime = getArguments().getInt("BUNDLE_VIDEO_END_TIME");

        String s = "durationInMs:%s, startTimeMs:%s, endTimeMs:%s";
        s = String.format(s, videoLength, startTime, endTime);
        Logger.debug("FragmentTrim", s);
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
    {
        View root = inflater.inflate(LayoutIds.VIDEO_TRIM, container, false);

        // find views
        startLabel = (TextView) root.findViewById(ViewIds2.START_TIME_TEXT);
        endLabel = (TextView) root.findViewById(ViewIds2.END_TIME_TEXT);
        rangeBar = (RangeSeekBar) root.findViewById(ViewIds2.RANGE_SEEK_BAR);
        durationLabel = (TextView) root.findViewById(ViewIds2.DURATION_TEXT);

        View.OnClickListener listener = (view) -> onRangeButtonClicked(view);
        bindClick(root, ViewIds2.START_MINUS_BUTTON, listener);
        bindClick(root, ViewIds2.START_PLUS_BUTTON, listener);
        bindClick(root, ViewIds2.END_MINUS_BUTTON, listener);
        bindClick(root, ViewIds2.END_PLUS_BUTTON, listener);
        
        // init views
        rangeBar.setOnRangeChangedListener(new OnRangeChangedListener()
        {
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser)
            {
                Logger.debug("FragmentTrim", "min:" + min + " max:" + max + " isFromUser:" + isFromUser);
                
                // Only user drags update the state; other changes, such as those applyRange's
                // setProgress may trigger, are only logged.
                if(isFromUser)
                {
                    min = Math.max(0, min);

                    // Values are truncated to int when stored, and the listener is told only about
                    // the end that changed.
                    if(min != startTime)
                    {
                        startTime = (int)min;
                        notifyStartChanged();
                    }

                    if(max != endTime)
                    {
                        endTime = (int)max;
                        notifyEndChanged();
                    }
                    
                    updateLabels();
                }
            }

            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft)
            {
            }

            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft)
            {
            }
        });

        updateLabels();
        
        return root;
    }
    
    public void onDestroyView()
    {
        super.onDestroyView();
        this.rangeBar = null;// reset when the view is reset
    }

    public void onStart()
    {
        super.onStart();
        // Pushes the stored range into the bar each time the fragment starts, once the view
        // exists.
        applyRange();
    }

    public interface TrimListener
    {
        public void onStartChanged(int value);
        public void onEndChanged(int value);
    }
}
