/*
 * Background options panel with four modes held in the mode field. Mode 1 is a color picked from a
 * spectrum slider, modes 2 and 3 are a chosen MediaItem, and mode 4 is a duration in seconds from
 * a seek bar. Each user action updates the value for its mode, sets mode and passes both to the
 * listener; getSelectedValue returns the value for the current mode. The switcher and adjust
 * buttons swap the trim group for an adjust group filled by the superclass, and isReady swaps them
 * back. setModeWithData can seed the mode and value before the view is built.
 */
package app.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.Group;

import app.background.BlurBackground;
import app.base.ClassRegistry;
import app.picker.MediaGridFragment;
import app.res.ids.DrawableRes;
import app.res.ids.LayoutRes;
import app.res.ids.ViewIds;

import media.MediaItem;

public class TrimFragment extends MediaGridFragment {

    private TrimListener listener;
    /**
     * Starts at 4, so with no other input getSelectedValue returns durationSeconds, which is 20.
     */
    private int mode = 4;

    public interface TrimListener {
        void onModeChanged(int mode, Object data);
    }

    /**
     * When the thumb is placed on layout, −1 compares as RGB 0xFFFFFF.
     */
    private int pixelColor = -1;
    private int durationSeconds = 20;
    private MediaItem selectedItem;
    private Group trimGroup;
    private Group adjustGroup;
    private Bitmap previewBitmap;

    /**
     * Stores the mode even without usable data: for mode 2 with a null string the earlier
     * selectedItem stays, and an unknown mode makes getSelectedValue return null.
     */
    public void setModeWithData(int mode, int intData, String stringData) {
        this.mode = mode;
        switch (mode) {
            case 1:
                pixelColor = intData;
                break;
            case 2:
                if (stringData != null) {
                    Uri uri = Uri.parse(stringData);
                    selectedItem = new BlurBackground(uri);
                }
                break;
            case 3:
                selectedItem = new BlurBackground(intData);
                break;
            case 4:
                durationSeconds = intData;
                break;
        }
    }

    public void setListener(TrimListener listener) {
        this.listener = listener;
    }

    /**
     * Returning true consumes each event, so the slider keeps receiving moves. The thumb is
     * centred on x, and x is scaled to the bitmap: on a 500-pixel slider over a 1000-pixel bitmap,
     * x = 125 reads column 250. Only columns strictly inside the bitmap are sampled, so touches at
     * or past either edge move the thumb without changing the color.
     */
    private boolean onSliderTouch(LinearLayout.LayoutParams layoutParams, View thumb, int bitmapWidth, View slider, MotionEvent event) {
        float x = event.getX();
        layoutParams.leftMargin = (int) x - thumb.getWidth() / 2;
        thumb.setLayoutParams(layoutParams);
        int width = slider.getWidth();
        int position = (int) (x / width * bitmapWidth);
        if (position > 0 && position < bitmapWidth) {
            // Row 10 is read, so the spectrum bitmap must be taller than 10 pixels.
            pixelColor = previewBitmap.getPixel(position, 10);
            mode = 1;
            listener.onModeChanged(mode, pixelColor);
        }
        return true;
    }

    private void onDefaultClick(View buttonView) {
        mode = 4;
        listener.onModeChanged(mode, durationSeconds);
    }

    /**
     * getSelectedValue returns the item only when the index the superclass passes is 2 or 3.
     */
    @Override
    protected void onItemChosen(int startIndex, MediaItem item) {
        selectedItem = item;
        mode = startIndex;
        listener.onModeChanged(mode, item);
    }

    /**
     * Returns true only when the adjust group was showing and it switched back to the trim group;
     * otherwise it changes nothing and returns false.
     */
    @Override
    public boolean isReady() {
        if (trimGroup != null && adjustGroup != null) {
            if (trimGroup.getVisibility() == View.GONE) {
                trimGroup.setVisibility(View.VISIBLE);
                adjustGroup.setVisibility(View.GONE);
                return true;
            }
            return false;
        }
        return false;
    }

    public int getMode() {
        return mode;
    }

    public Object getSelectedValue() {
        switch (mode){
            case 1:
                return pixelColor;
            case 2:
            case 3:
                return selectedItem;
            case 4:
                return durationSeconds;
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragmentSquareBackground, container, false);

        trimGroup = (Group) view.findViewById(ViewIds.trimGroup);
        adjustGroup = (Group) view.findViewById(ViewIds.adjustGroup);


        ImageView defaultButton = (ImageView) view.findViewById(ViewIds.defaultButton);
        defaultButton.setOnClickListener(buttonView -> onDefaultClick(buttonView));


        SeekBar seekBar = (SeekBar) view.findViewById(ViewIds.durationSeekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count; setProgress below reports fromUser as false, so seeding
                // the bar does not call the listener.
                if (fromUser) {
                    // Maps progress to seconds, truncated: progress 100 gives 30, 50 gives 15 and
                    // 33 gives 9.
                    durationSeconds = (int) ((progress * 1.0f / 100.0f) * 30);
                    mode = 4;
                    listener.onModeChanged(mode, durationSeconds);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The inverse mapping: the default 20 seconds becomes progress 66.
        if (listener != null) {
            float durationNormalized = durationSeconds * 1.0f;
            float maxDuration = 30.0f;
            float spread = 100.0f;
            int progress = (int) ((durationNormalized / maxDuration) * spread);
            seekBar.setProgress(progress);
        }


        // Decoded once and kept in the field, so later calls to onCreateView reuse it.
        if (previewBitmap == null) {
            previewBitmap = BitmapFactory.decodeResource(getActivity().getResources(), DrawableRes.squareColorSpectrum);
        }
        View slider = view.findViewById(ViewIds.colorSlider);
        View thumb = view.findViewById(ViewIds.colorThumb);
        LinearLayout.LayoutParams thumbLayoutParams = (LinearLayout.LayoutParams) thumb.getLayoutParams();
        final int bitmapWidth = previewBitmap.getWidth();
        slider.setOnTouchListener((view1, event) ->
                onSliderTouch(thumbLayoutParams, thumb, bitmapWidth, view1, event));
        slider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The slider has been laid out, so its width is known
                int sliderWidth = slider.getWidth();

                // Iterate through the slider pixels to find the one that matches 'pixelColor'
                for (int x = 0; x < sliderWidth; x++) {
                    // Each slider column maps to a bitmap column, and the loop stops at the first
                    // whose RGB matches pixelColor; if none matches, the thumb stays where the
                    // layout put it.
                    int bitmapX = (int) ((x * 1.0f / sliderWidth) * bitmapWidth);
                    if ((previewBitmap.getPixel(bitmapX, 10) & 0x00FFFFFF) == (pixelColor & 0x00FFFFFF)) {  // Ignore alpha
                        thumbLayoutParams.leftMargin = x - thumb.getWidth() / 2;
                        thumb.setLayoutParams(thumbLayoutParams);
                        break;
                    }
                }
                // Removed after the first pass, so the thumb is placed once rather than on every
                // later layout.
                slider.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });




        View fragmentSwitcher = view.findViewById(ViewIds.switcherButton);

        View adjustButton = view.findViewById(ViewIds.adjustButton);
        adjustButton.setOnClickListener(buttonView -> onAdjustClick(view, buttonView));
        // In compact mode the switcher gets no click handler. The trim group is redefined as the
        // default button, seek bar, color slider and adjust button, which sets what its visibility
        // changes hide and show.
        if (ClassRegistry.compactLayout) {
            fragmentSwitcher.setVisibility(View.GONE);
            trimGroup.setReferencedIds(new int[]{ViewIds.defaultButton, ViewIds.durationSeekBar, ViewIds.colorSlider, ViewIds.adjustButton});
        } else {
            fragmentSwitcher.setOnClickListener(buttonView -> onTrimClick(view, buttonView));
        }
        return view;
    }

    /**
     * Both this handler and onAdjustClick hide the trim controls before the superclass fills the
     * adjust area, here with initGrid and there with initPicker.
     */
    private void onTrimClick(View view, View fragmentSwitcher) {
        trimGroup.setVisibility(View.GONE);
        adjustGroup.setVisibility(View.VISIBLE);
        initGrid(view);
    }

    private void onAdjustClick(View view, View adjustButton) {
        trimGroup.setVisibility(View.GONE);
        adjustGroup.setVisibility(View.VISIBLE);
        initPicker(view);
    }
}
