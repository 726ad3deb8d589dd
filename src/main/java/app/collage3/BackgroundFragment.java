/*
 * Drives a background-editing panel that starts on a menu of tabs, where each tab hides the menu
 * and shows one of the picker, color or image groups, and isReady switches back to the menu. The
 * picker group samples colors from a mask bitmap: dragging the marker picks the color under the
 * finger and sends it to the activity, and a one-shot layout pass places the marker over the
 * current color. The color group shows radio buttons that flip the enabled flag of the activity's
 * BlurBackground and hand it back through setAudioOverlay. The four group fields are set only in
 * onCreateView, so isReady returns false and the tab handlers have nothing to show until a view
 * exists.
 */
package app.collage3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import logging.Logger;
import app.picker.MediaGridFragment;
import media.MediaItem;
import app.editor.DrawableRes;
import app.editor.IdRes;
import app.editor.LayoutIds;
import app.collage2.BaseCollageActivity;
import app.background.BlurBackground;

public class BackgroundFragment extends MediaGridFragment {

    /**
     * Defaults to white and changes through slider touches or setSelectedColor; the layout pass in
     * setupColorSlider reads it to decide where the marker starts.
     */
    private int selectedColor = Color.WHITE;
    private Group menuGroup, colorGroup, pickerGroup, imageGroup;
    /**
     * Decoded once, on the first setupColorSlider call, and reused afterwards; onSliderTouch reads
     * pixels from it, which is safe only because the touch listener is attached after decoding.
     */
    private Bitmap maskBitmap;

    @Override
    protected void onItemChosen(int position, MediaItem overlay) {
        // When the fragment is detached there is no activity, so the chosen item is dropped
        // instead of being passed to setAudioOverlay.
        if (getActivity() != null) {
            BaseCollageActivity activity = (BaseCollageActivity) getActivity();
            activity.setAudioOverlay(overlay);
        }
    }

    @Override
    public boolean isReady() {
        // Returns true only when it actually leaves a sub-group for the menu; it returns false
        // when the menu is already showing or the views do not exist yet, so a caller can read
        // false as "nothing changed".
        if (menuGroup != null && pickerGroup != null && imageGroup != null && colorGroup != null) {
            if (menuGroup.getVisibility() == View.GONE) {
                menuGroup.setVisibility(View.VISIBLE);
                pickerGroup.setVisibility(View.GONE);
                imageGroup.setVisibility(View.GONE);
                colorGroup.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    // Moves the marker under the finger and samples the color at that spot of the mask bitmap
    private boolean onSliderTouch(ConstraintLayout.LayoutParams cons, View target, int bitmapWidth, View touchView, MotionEvent event){
        // Maps the touch x onto a bitmap column. For example, with a touch view 500 px wide, a
        // bitmap 250 px wide and x = 200, the column is 200 / 500 * 250 = 100. Row 10 is always
        // sampled, so the mask must be at least 11 px tall.
        float x = event.getX();
        // Subtracting half the marker's width centers the marker on the finger rather than
        // aligning its left edge with it.
        int marginStart = (int) x - target.getWidth()/2;
        cons.leftMargin = marginStart;
        target.setLayoutParams(cons);
        int percentX = (int) (x/touchView.getWidth()*bitmapWidth);
        // Column 0 and anything outside the view are skipped. A drag past either edge still moves
        // the marker, but the last picked color stays.
        if (percentX > 0 && percentX < bitmapWidth) {
            selectedColor = maskBitmap.getPixel(percentX, 10);
            if (getActivity() != null) {
                ((BaseCollageActivity) getActivity()).clearAudioAt(selectedColor);
            }
        }
        // Returning true consumes the down event, so the view keeps receiving the move events that
        // follow it.
        return true;
    }
    public int getSelectedColor(){
        return selectedColor;
    }

    private void onConfirmClick(View v) {
        if (getActivity() != null) {
            ((BaseCollageActivity) getActivity()).pickPhotoForCollage();
        }
    }

    private void onOptionDisabled(RadioButton disabledOption, BlurBackground overlay, View v) {
        // The option is applied only if the button is checked at the time of the click, and then
        // the overlay is handed back to the activity.
        if (disabledOption.isChecked()) {
            overlay.setEnabled(false);

            BaseCollageActivity activity = (BaseCollageActivity) getActivity();
            activity.setAudioOverlay(overlay);
        }
    }

    private void onOptionEnabled(RadioButton enabledOption, BlurBackground overlay, View v) {
        if (enabledOption.isChecked()) {
            overlay.setEnabled(true);

            BaseCollageActivity activity = (BaseCollageActivity) getActivity();
            activity.setAudioOverlay(overlay);
        }
    }

    private void setupColorSlider(View parentView) {
        // Runs every time the picker group is shown. Each call replaces the touch listener and
        // adds a new one-shot layout listener, but decodes the bitmap only once.
        if (maskBitmap==null){
            maskBitmap = BitmapFactory.decodeResource(getActivity().getResources(), DrawableRes.maskDrawable);
        }
        View target = parentView.findViewById(IdRes.sliderTarget);
        final View touchView = parentView.findViewById(IdRes.sliderTouch);

        // This single params object is captured by both listeners and modified in place, so touch
        // and layout positioning share the same margins.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) target.getLayoutParams();

        final int bitmapWidth = maskBitmap.getWidth();
        touchView.setOnTouchListener((v, event) -> onSliderTouch(params, target, bitmapWidth, v, event));
        // Waiting for a global layout makes sure touchView has a real width; before layout
        // getWidth() is 0 and the loop below would not run at all.
        touchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // place the marker over the first pixel that matches the selected color
                int startPoint = 0;
                int endPoint = touchView.getWidth();
                for (int i = startPoint; i < endPoint; i++) {
                    // Uses the same mapping as onSliderTouch. For example, with i = 250, width 500
                    // and bitmap width 250, the column is 125.
                    int percentX = (int) (1.0f*i/endPoint*bitmapWidth);
                    // Masking with 0xffffff drops alpha, so colors that differ only in
                    // transparency still match.
                    int color2 = maskBitmap.getPixel(percentX, 10) & 0xffffff;
                    if (color2==(selectedColor & 0xffffff)) {
                        params.leftMargin = i - target.getWidth()/2;
                        target.setLayoutParams(params);
                        // The first matching column wins; if no column matches, the marker keeps
                        // its previous margin.
                        break;
                    }
                }
                // Removing the listener makes the placement run once per setup call, instead of
                // after every later layout.
                touchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    private void setupRadioOptions(View parentView) {
        final BaseCollageActivity activity = (BaseCollageActivity) getActivity();
        final BlurBackground overlay = activity.getAudioOverlay();

        parentView.findViewById(IdRes.confirmButton).setOnClickListener(this::onConfirmClick);
        final RadioGroup optionGroup = parentView.findViewById(IdRes.optionGroup);

        // INVISIBLE hides the options but keeps their space in the layout. They are hidden when
        // there is no overlay, when it is not in URI mode, or when its URI is a gradient.
        if (overlay == null || !overlay.isUriMode() || overlay.isGradientUri()) {
            optionGroup.setVisibility(View.INVISIBLE);
        } else {
            optionGroup.setVisibility(View.VISIBLE);
            final RadioButton disabledOption = parentView.findViewById(IdRes.disabledOption);
            final RadioButton enabledOption = parentView.findViewById(IdRes.enabledOption);
            disabledOption.setOnClickListener(v -> onOptionDisabled(disabledOption, overlay, v));
            enabledOption.setOnClickListener(v -> onOptionEnabled(enabledOption, overlay, v));


            // setChecked does not trigger the click listeners above, so showing the current state
            // does not push the overlay back to the activity.
            if (overlay.isEnabled()) {
                enabledOption.setChecked(true);
            } else {
                disabledOption.setChecked(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View parentView = inflater.inflate(LayoutIds.backgroundLayout, container, false);

        menuGroup = parentView.findViewById(IdRes.menuGroup);
        colorGroup = parentView.findViewById(IdRes.colorGroup);
        pickerGroup = parentView.findViewById(IdRes.pickerGroup);
        imageGroup = parentView.findViewById(IdRes.imageGroup);

        // Only the menu group stays visible at first; each tab handler then hides the menu and
        // shows its own group.
        pickerGroup.setVisibility(View.GONE);
        imageGroup.setVisibility(View.GONE);
        colorGroup.setVisibility(View.GONE);

        final TextView colorTab = parentView.findViewById(IdRes.colorTab);
        final TextView pickerTab = parentView.findViewById(IdRes.pickerTab);
        final TextView playlistTab = parentView.findViewById(IdRes.textureTab);
        final TextView imageTab = parentView.findViewById(IdRes.imageTab);

        pickerTab.setOnClickListener(v->showPickerGroup(parentView, v));
        colorTab.setOnClickListener(v->showColorGroup(parentView, v));
        // The image tab is optional in the layout; the other three tabs are assumed to exist.
        if (imageTab!=null) {
            imageTab.setOnClickListener(v->showImageGroup(parentView, v));
        }
        playlistTab.setOnClickListener(v->showTextureGroup(parentView, v));

        return parentView;
    }

    private void showPickerGroup(View parentView, View view) {
        menuGroup.setVisibility(View.GONE);
        pickerGroup.setVisibility(View.VISIBLE);
        setupColorSlider(parentView);
    }
    private void showColorGroup(View parentView, View view) {
        menuGroup.setVisibility(View.GONE);
        colorGroup.setVisibility(View.VISIBLE);
        setupRadioOptions(parentView);
    }
    private void showImageGroup(View parentView, View view) {
        menuGroup.setVisibility(View.GONE);
        imageGroup.setVisibility(View.VISIBLE);
        initGrid(parentView);

    }
    /**
     * Shares imageGroup with the image tab but fills it through initPicker instead of initGrid.
     */
    private void showTextureGroup(View parentView, View view) {
        menuGroup.setVisibility(View.GONE);
        imageGroup.setVisibility(View.VISIBLE);
        initPicker(parentView);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("FragmentBg", "onResume()");
        // Rebuilds the radio options while the color group is showing, so the checked button
        // matches the overlay's current enabled state after the fragment resumes.
        if (getView()!=null && colorGroup!=null && colorGroup.getVisibility()==View.VISIBLE) {
            setupRadioOptions(getView());
        }
    }

    /**
     * Only updates the field; the marker moves the next time setupColorSlider's layout pass runs.
     */
    public void setSelectedColor(int color){
        selectedColor = color;
    }
}
