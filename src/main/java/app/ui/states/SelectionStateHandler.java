/*
 * Lets the user switch a completed result between its primary and secondary image with a radio
 * group, on top of BaseStateHandler's buttons and overlay. The base initialize calls setupContent,
 * which binds the cards, image, group and primary option and attaches the change listener. On
 * entry, hideContent returns the selection to primary and puts the group and cards in their start
 * positions, enterState loads the image, and animateEntrance brings everything in. Changing the
 * option runs a two-phase animation on the image that swaps the picture between the phases; the
 * animating flag and the base locked flag reject other changes until it ends.
 */
package app.ui.states;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.welvodex.model.Welvodex;

import app.welvodex.ImageUtils;
import app.welvodex.VideoThumbnails;
import app.video.details.VideoDetailsDialogFragment;
import app.res_ids.ViewIds;
import logging.Logger;

public class SelectionStateHandler
        extends BaseStateHandler {

    /**
     * Enables A/B comparison selection for completed welvodex outputs.
     */

    /* ================= REFERENCES ================= */

    private CardView primaryCard;
    private CardView secondaryCard;
    private ImageView imageView;

    private RadioGroup optionGroup;
    private RadioButton optionButton;


    /* ================= STATE ================= */

    private boolean primarySelected = true;
    /**
     * Stays true from the start of the press until the release finishes, about 400 ms; meanwhile
     * option changes are reverted.
     */
    private boolean animating = false;
    /**
     * Records the option currently shown, so that a rejected change can put the group back on it.
     */
    private int lastCheckedId = ViewIds.primaryOption;


    /* ================= CONSTRUCTOR ================= */

    public SelectionStateHandler(Fragment fragment, View rootView) {
        super(fragment, rootView);
    }


    /* ================= OPTION HANDLING ================= */

    private void onOptionChanged(RadioGroup group, int id) {

        // Ignored while a switch animation is running or the state is locked; the group is put back
        // on the option that is shown.
        if (animating || locked) {
            // Re-checking the previous option undoes the user's tap in the group, so the checked
            // button always matches the image shown.
            group.check(lastCheckedId);
            return;
        }

        lastCheckedId = id;

        // Any ID other than the primary option counts as the secondary choice.
        boolean select = (id == ViewIds.primaryOption);

        // Selecting the option that is already shown changes nothing and starts no animation.
        if (primarySelected == select) return;

        primarySelected = select;

        animateImagePress();
    }


    private void setupOptionListener() {

        if (optionGroup != null) {
            optionGroup.setOnCheckedChangeListener(this::onOptionChanged);
        }
    }


    private void resetSelection() {

        // The fields are set before setChecked because checking the button fires onOptionChanged.
        // The listener then sees primary already selected and returns without animating.
        primarySelected = true;
        lastCheckedId = ViewIds.primaryOption;

        if (optionButton != null) {
            optionButton.setChecked(true);
        }
    }


    /* ================= IMAGE ANIMATION ================= */

    private void animateImagePress() {

        if (animating) return;

        animating = true;

        AnimatorSet press = new AnimatorSet();

        // Press phase: over 200 ms the image shrinks to 95% and dims to 30% opacity. The picture
        // is swapped at that point, then the release restores size and opacity over another 200
        // ms.
        ObjectAnimator sx = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0.95f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0.95f);
        ObjectAnimator fade = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0.3f);

        sx.setDuration(200);
        sy.setDuration(200);
        fade.setDuration(200);

        press.play(sx).with(sy).with(fade);

        press.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                // The new picture is loaded while the image is smallest and dimmest, so the swap
                // is hard to see.
                refreshImage();

                AnimatorSet release = new AnimatorSet();

                ObjectAnimator sx2 = ObjectAnimator.ofFloat(imageView, "scaleX", 0.95f, 1f);
                ObjectAnimator sy2 = ObjectAnimator.ofFloat(imageView, "scaleY", 0.95f, 1f);
                ObjectAnimator fade2 = ObjectAnimator.ofFloat(imageView, "alpha", 0.3f, 1f);

                sx2.setDuration(200);
                sy2.setDuration(200);
                fade2.setDuration(200);

                sx2.setInterpolator(new OvershootInterpolator(0.3f));
                sy2.setInterpolator(new OvershootInterpolator(0.3f));

                release.play(sx2).with(sy2).with(fade2);

                release.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The flag is cleared only here, so a second change is blocked for both
                        // phases.
                        animating = false;
                    }
                });

                release.start();
            }
        });

        press.start();
    }


    /* ================= IMAGE ================= */

    private void refreshImage() {

        Welvodex welvodex = host.getModel();

        // With no image view or model the picture stays as it is, and so does its tap listener.
        if (imageView == null || welvodex == null) return;

        // A video result is shown as the video history shows it: its thumbnail, and on a tap the
        // details dialog that plays it. Decoding the mp4 as a bitmap would fail and store a new path.
        boolean video = welvodex.getType() == 1 && primarySelected;
        // The listener is replaced on every refresh. Passing null removes a dialog opener left
        // from an earlier refresh, for example after switching from a primary video to the
        // secondary image.
        imageView.setOnClickListener(video ? v -> VideoDetailsDialogFragment.newInstance(welvodex)
                .show(fragment.getChildFragmentManager(), "VideoDetailsDialog") : null);
        if (video) {
            VideoThumbnails.loadThumbnail(imageView, welvodex);
            return;
        }

        // Reached for any non-video result and for any secondary selection. The flag is false for
        // primary and true for secondary.
        ImageUtils.loadObtatixBitmap(
                imageView,
                welvodex,
                !primarySelected
        );
    }


    private void clearImage() {

        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
    }


    /* ================= ANIMATIONS ================= */

    private void animateEntrance() {

        // If the fragment is detached, the views keep the hidden positions that hideContent set.
        if (!isFragmentActive()) return;

        AnimatorSet set = new AnimatorSet();

        // Options group
        ObjectAnimator groupAlpha =
                ObjectAnimator.ofFloat(optionGroup, "alpha", 0f, 1f);

        ObjectAnimator groupTrans =
                ObjectAnimator.ofFloat(optionGroup, "translationY", -30f, 0f);

        groupAlpha.setDuration(300);
        groupTrans.setDuration(300);
        groupTrans.setInterpolator(new OvershootInterpolator(0.8f));

        // Primary card
        ObjectAnimator pAlpha =
                ObjectAnimator.ofFloat(primaryCard, "alpha", 0f, 1f);

        ObjectAnimator pScaleX =
                ObjectAnimator.ofFloat(primaryCard, "scaleX", 0.8f, 1f);

        ObjectAnimator pScaleY =
                ObjectAnimator.ofFloat(primaryCard, "scaleY", 0.8f, 1f);

        pAlpha.setDuration(500);
        pScaleX.setDuration(500);
        pScaleY.setDuration(500);

        pScaleX.setInterpolator(new OvershootInterpolator(0.5f));
        pScaleY.setInterpolator(new OvershootInterpolator(0.5f));

        // Secondary card
        ObjectAnimator sAlpha =
                ObjectAnimator.ofFloat(secondaryCard, "alpha", 0f, 1f);

        ObjectAnimator sTrans =
                ObjectAnimator.ofFloat(secondaryCard, "translationY", 100f, 0f);

        sAlpha.setDuration(300);
        sTrans.setDuration(300);
        sTrans.setInterpolator(new OvershootInterpolator(0.8f));

        // Timeline: the group fades in and drops from -30 px during 0–300 ms. The primary card
        // fades in and grows from 80% during 100–600 ms. The secondary card fades in and rises
        // from 100 px during 200–500 ms.
        set.play(groupAlpha).with(groupTrans);
        set.play(pAlpha).with(pScaleX).with(pScaleY).after(100);
        set.play(sAlpha).with(sTrans).after(200);

        set.start();
    }

    /* ================= BASE CONTRACT ================= */

    @Override
    protected void setupContent() {

        Logger.debug("BaseStateHandler", "setupContentSpecificUI()");

        // Runs inside the base initialize, after the base views are bound and before their clicks
        // are wired.
        bindViews2();
        bindListeners();
    }


    @Override
    protected void enterState() {
        // By now resetState has returned the selection to primary, so entry always shows the
        // primary output first.
        refreshImage();
    }


    @Override
    protected void playEntryAnimations() {
        animateEntrance();
    }


    @Override
    protected void clearAnimations() {

        // Stops any running view animations on these views; property animators started by the
        // press or entrance are not affected.
        clearViewAnimation(rootView);
        clearViewAnimation(imageView);
        clearViewAnimation(optionGroup);
        clearViewAnimation(primaryCard);
        clearViewAnimation(secondaryCard);
    }


    @Override
    public void clearContent() {
        clearImage();
    }


    @Override
    protected void hideContent() {

        // The selection is reset first so the group is already on primary when it fades in.
        resetSelection();

        if (optionGroup != null) {
            // These values must match the start values in animateEntrance; changing one without
            // the other makes the views jump when the entrance starts.
            optionGroup.setAlpha(0f);
            optionGroup.setTranslationY(-30f);
        }

        if (primaryCard != null) {
            primaryCard.setAlpha(0f);
            primaryCard.setScaleX(0.8f);
            primaryCard.setScaleY(0.8f);
        }

        if (secondaryCard != null) {
            secondaryCard.setAlpha(0f);
            secondaryCard.setTranslationY(100f);
        }
    }

    /* ================= BINDING ================= */

    private void bindViews2() {

        primaryCard   = (CardView) findView(ViewIds.primaryCard);
        secondaryCard = (CardView) findView(ViewIds.secondaryCard);
        imageView     = (ImageView) findView(ViewIds.resultImage);

        optionGroup   = (RadioGroup) findView(ViewIds.optionGroup);
        // Only the primary radio button is kept; resetSelection uses it to return the group to
        // primary.
        optionButton  = (RadioButton) findView(ViewIds.primaryOption);
    }


    private void bindListeners() {
        setupOptionListener();
    }
}
