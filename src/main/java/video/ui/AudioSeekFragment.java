/*
 * Shows either two buttons for choosing an audio track or, once a track length is set, a seek bar
 * for picking where playback of that track starts, plus optional voice and music volume bars.
 * onCreateView inflates the layout, binds the views and then calls updateUi, which switches
 * between the two states based on audioLength. setAudioLength and the reset button trigger later
 * switches. Button taps are handed to the host EditorActivity, while seek and volume changes go
 * out through AudioSeekListener.
 */
package video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui2.LayoutIds;
import app.ui2.ViewIds2;
import logging.Logger;
import host.EditorActivity;

public class AudioSeekFragment extends Fragment
{
    /**
     * Receives reset, volume and seek events and is set by the host through setListener.
     */
    private AudioSeekListener listener;
    
    /**
     * Video length read from the arguments; seekTo uses it to keep the chosen audio start far
     * enough from the end of the track to cover the whole video.
     */
    private float videoDuration;
    private TextView startButton, endButton, optionalButton, resetButton, statusView;
    private LinearLayout seekContainer;
    
    protected SeekBar progressBar;
    /**
     * Length of the selected audio in milliseconds; 0 means no track is chosen, and updateUi then
     * shows the chooser buttons.
     */
    protected float audioLength;
    
    private void onStartClicked(View view)
    {
        EditorActivity activity = (EditorActivity) getActivity();
        activity.selectAudio();
    }
    
    private void onEndClicked(View view)
    {
        EditorActivity activity = (EditorActivity) getActivity();
        activity.pickMusic();
    }
    
    /**
     * Does the same as the start button; it is only wired when the layout contains the optional
     * button.
     */
    private void onOptionalClicked(View view)
    {
        EditorActivity activity = (EditorActivity) getActivity();
        activity.selectAudio();
    }
    
    /**
     * Clearing audioLength before updateUi returns the screen to the chooser buttons, and only
     * after that is the listener told.
     */
    private void onResetClicked(View view)
    {
        audioLength = 0;
        updateUi();
        listener.onReset();
    }
    
    /**
     * Overridable so a subclass can supply a different layout; bindViews accepts layouts without
     * the optional button or the volume container.
     */
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container)
    {
        View root = inflater.inflate(LayoutIds.AUDIO_SEEK, container, false);
        return root;
    }
    
    protected void bindViews(View root)
    {
        // Requires the fragment arguments to carry BUNDLE_VIDEO_LENGTH; the int is kept as a float
        // so seekTo can mix it with audioLength directly.
        videoDuration = getArguments().getInt("BUNDLE_VIDEO_LENGTH");
        
        // find views
        statusView = (TextView) root.findViewById(ViewIds2.STATUS_TEXT);
        startButton = (TextView) root.findViewById(ViewIds2.START_BUTTON);
        endButton = (TextView) root.findViewById(ViewIds2.END_BUTTON);
        
        if(root.findViewById(ViewIds2.OPTIONAL_BUTTON) != null)
        {
            optionalButton = (TextView) root.findViewById(ViewIds2.OPTIONAL_BUTTON);
            optionalButton.setOnClickListener((view) -> onOptionalClicked(view));
        }
        
        resetButton = (TextView) root.findViewById(ViewIds2.RESET_BUTTON);
        progressBar = (SeekBar) root.findViewById(ViewIds2.AUDIO_SEEK_BAR);
        
        // init views
        startButton.setOnClickListener((view) -> onStartClicked(view));
        endButton.setOnClickListener((view) -> onEndClicked(view));
        resetButton.setOnClickListener((view) -> onResetClicked(view));
        progressBar.setOnSeekBarChangeListener(seekListener);
        
        View seekContainerFrame = root.findViewById(ViewIds2.VOLUME_CONTAINER);
        
        // Volume bars exist only in layouts that have the container; both share seekListener,
        // which tells the bars apart by view id.
        if(seekContainerFrame != null)
        {
            seekContainer = (LinearLayout) seekContainerFrame;
            SeekBar voiceBar = (SeekBar) root.findViewById(ViewIds2.VOICE_VOLUME_BAR);
            SeekBar musicBar = (SeekBar) root.findViewById(ViewIds2.MUSIC_VOLUME_BAR);

            voiceBar.setOnSeekBarChangeListener(seekListener);
            musicBar.setOnSeekBarChangeListener(seekListener);
        }
    }
    
    /**
     * One listener serves all three bars and dispatches on the id of the bar that changed.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener()
    {
        public void onStopTrackingTouch(SeekBar seekBar) 
        {
        }

        public void onStartTrackingTouch(SeekBar seekBar) 
        {
        }
        
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
        {
            if(seekBar.getId() == ViewIds2.AUDIO_SEEK_BAR)
            {
                // Only user drags are acted on. setProgress calls made from code report fromUser
                // false, so the snap-back in seekTo does not loop.
                if(fromUser)
                {
                    seekTo(progress);
                }
            }
            else if(seekBar.getId() == ViewIds2.MUSIC_VOLUME_BAR)
            {
                if(listener != null)
                {
                    // Scales progress by 1/100, so progress 50 reports 0.5 and progress 0 reports
                    // 0.
                    listener.onMusicVolume(progress * 1.0f/100.0f);
                }
            }
            else if(seekBar.getId() == ViewIds2.VOICE_VOLUME_BAR)
            {
                if(listener != null)
                {
                    listener.onVoiceVolume(progress * 1.0f/100.0f);
                }
            }
        }
    };
    
    /**
     * Progress is in seconds and is converted to milliseconds. If starting there would leave less
     * audio than the video needs, the start snaps back to audioLength minus videoDuration. With
     * audioLength 30000 and videoDuration 10000, progress 25 gives 25000 + 10000 = 35000, so the
     * bar is set to 20 and onSeekTo(20000) is sent. Progress 5 gives 15000, which is below 30000,
     * so onSeekTo(5000) is sent unchanged.
     */
    protected void seekTo(int progress)
    {
        Logger.debug("FragmentMusic", "seekTo() max:" + progress + " videoDuration:" + videoDuration + " audioDuration:" + audioLength);
        
        int milli = progress * 1000;
        
        if((milli + videoDuration) >= audioLength)
        {
            int second = (int) ((audioLength - videoDuration)/1000);
            
            // A track shorter than the video would give a negative start, so the start is floored
            // at 0 seconds.
            if(second < 0)
            {
                second = 0;
            }
            
            progressBar.setProgress(second);
            listener.onSeekTo(second * 1000);
        }
        else
        {
            listener.onSeekTo(milli);
        }
    }
        
    /**
     * Can be called before the view exists; updateUi then returns early, and onCreateView applies
     * the length later.
     */
    public void setAudioLength(int length)
    {
        this.audioLength = length;
        updateUi();
    }
    
    public void setListener(AudioSeekListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Returns without changing anything until bindViews has set the views, and while the fragment
     * has no activity.
     */
    protected void updateUi()
    {
        if(resetButton == null) 
        {
            return;
        }

        if(progressBar == null)
        {
            return;
        }

        if(startButton == null)
        {
            return;
        }

        if(endButton == null)
        {
            return;
        }
        
        if(getActivity() == null)
        {
            return;
        }
        
        EditorActivity activity = (EditorActivity) getActivity();
        String feedbackText = activity.getFeedbackText();

        if(feedbackText != null)
        {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(feedbackText);
        }
        else
        {
            statusView.setVisibility(View.GONE);
        }
        
        // A known track length switches the screen from the chooser buttons to the seek bar and
        // reset button.
        if(audioLength > 0)
        {
            resetButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            
            if(seekContainer != null)
            {
                seekContainer.setVisibility(View.VISIBLE);
            }
            
            if(optionalButton != null)
            {
                optionalButton.setVisibility(View.VISIBLE);
            }

            startButton.setVisibility(View.GONE);
            endButton.setVisibility(View.GONE);

            // Moves the position back to the start of the track and sets the maximum to whole
            // seconds; for example, audioLength 45500 gives a maximum of 45.
            progressBar.setProgress(0);
            progressBar.setMax((int) (audioLength/1000.0f));
        }
        else
        {
            resetButton.setVisibility(View.GONE);
            // Hides the status text even when the activity supplied feedback, overriding the
            // visibility set above.
            statusView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            
            if(seekContainer != null)
            {
                seekContainer.setVisibility(View.GONE);
            }
            
            if(optionalButton != null)
            {
                optionalButton.setVisibility(View.GONE);
            }

            startButton.setVisibility(View.VISIBLE);
            endButton.setVisibility(View.VISIBLE);
        }
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
    {
        // The order matters: bindViews needs the inflated root, and updateUi needs the bound
        // views.
        View root = inflateLayout(inflater, container);
        bindViews(root);
        updateUi();
        return root;
    }

    public interface AudioSeekListener
    {
        public void onReset();
        public void onVoiceVolume(float value);
        public void onMusicVolume(float volume);
        public void onSeekTo(int value);
    }
}
