/*
 * Holds the primary, secondary and overlay views of a result screen and routes button taps to a
 * StateListener when the hosting fragment implements one. initialize binds the base views, lets
 * the subclass build its content, then attaches the click handlers. onEnter runs resetState, which
 * clears the lock, fades the overlay, re-enables the buttons and has the subclass hide its
 * content, then calls the subclass's enterState and playEntryAnimations. The locked flag is shared
 * with subclasses and blocks both click handlers while it is set.
 */
package app.ui.states;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;

import app.res_ids.ViewIds;
import logging.Logger;

/**
 * Shared foundation for result-style UI states.
 *
 * Provides common behaviour for views that:
 *  - Have primary / secondary actions
 *  - Fade out an overlay when the state is entered
 *  - Show result content (image, text, etc.)
 *
 * Concrete subclasses must implement content rendering logic.
 */
public abstract class BaseStateHandler extends StateHandler {

    /* ================= REFERENCES ================= */

    protected View primaryView;
    protected View secondaryView;
    protected View overlayView;

    /* ================= INTERACTION ================= */

    protected boolean locked = false;

    /**
     * Callback listener for state actions.
     * Set when the hosting fragment implements {@link StateListener}.
     */
    protected StateListener listener;

    /**
     * Both callbacks run only from the click handlers below, and only while the state is not
     * locked.
     */
    public interface StateListener {
        void onPrimaryAction();
        void onSecondaryAction();
    }



    /* ================= INIT ================= */

    public BaseStateHandler(Fragment fragment, View rootView) {

        super(fragment, rootView);

        // A fragment that does not implement StateListener leaves listener null, so taps are
        // dropped and show no press feedback.
        if (fragment instanceof StateListener) {
            listener = (StateListener) fragment;
        }
    }


    public void initialize() {

        Logger.debug("BaseStateHandler", "Initializing Completed State Handler");

        // Views are found before the clicks are wired, so bindClicks sees them; a view missing
        // from the layout stays null and gets no listener.
        bindViews();
        setupContent();
        bindClicks();
    }



    /* ================= ABSTRACTION ================= */

    protected abstract void setupContent();
    protected abstract void hideContent();
    public abstract void clearContent();



    /* ================= BINDING ================= */

    protected void bindViews() {

        // findView returns null for IDs outside rootView, which is why every later use of these
        // three fields checks for null.
        primaryView   = findView(ViewIds.primaryButton);
        secondaryView = findView(ViewIds.secondaryButton);
        overlayView   = findView(ViewIds.overlay);
    }



    protected void bindClicks() {

        if (primaryView != null) {
            primaryView.setOnClickListener(this::handlePrimaryClick);
        }

        if (secondaryView != null) {
            secondaryView.setOnClickListener(this::handleSecondaryClick);
        }
    }



    /* ================= BUTTONS ================= */

    public void setButtonsEnabled(boolean enabled) {

        // Disabled buttons stay visible at 60% opacity. Each fade starts from the current alpha,
        // so a button at 0.6 that is enabled again animates 0.6 to 1 over 200 ms without a jump.
        float alpha = enabled ? 1f : 0.6f;

        if (primaryView != null) {

            // setEnabled decides whether Android delivers clicks; the alpha change is only the
            // visual cue.
            primaryView.setEnabled(enabled);

            ObjectAnimator.ofFloat(primaryView, "alpha",
                            primaryView.getAlpha(), alpha)
                    .setDuration(200)
                    .start();
        }

        if (secondaryView != null) {

            secondaryView.setEnabled(enabled);

            ObjectAnimator.ofFloat(secondaryView, "alpha",
                            secondaryView.getAlpha(), alpha)
                    .setDuration(200)
                    .start();
        }
    }



    /* ================= OVERLAY ================= */

    public void fadeOutOverlay() {

        // Without an overlay this returns before the lock is cleared and the buttons are
        // re-enabled; resetState clears the lock itself for that case.
        if (overlayView == null) return;

        locked = false;

        ObjectAnimator fade =
                ObjectAnimator.ofFloat(overlayView, "alpha", 1f, 0f);

        fade.setDuration(200);

        fade.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                if (overlayView != null) {
                    // A view at alpha 0 still takes layout space and touches, so it is set GONE
                    // once the fade ends.
                    overlayView.setVisibility(View.GONE);
                }
            }
        });

        fade.start();

        // The buttons come back as soon as the fade starts, not when it ends.
        setButtonsEnabled(true);
    }



    /* ================= CLICK HANDLERS ================= */

    private void handlePrimaryClick(View v) {

        if (locked || listener == null) return;

        animatePress(primaryView);

        // The action fires at once; it does not wait for the press animation.
        listener.onPrimaryAction();
    }



    private void handleSecondaryClick(View v) {

        if (locked || listener == null) return;

        animatePress(secondaryView);

        listener.onSecondaryAction();
    }



    /* ================= ANIMATION HELPERS ================= */

    protected void animatePress(View target) {

        if (target == null) return;

        AnimatorSet press = new AnimatorSet();

        // Press feedback shrinks to 95% and lowers elevation from 4 to 2 px over 100 ms. The
        // release then reverses this over 150 ms, so a tap takes 250 ms in all.
        ObjectAnimator sx = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.95f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.95f);
        ObjectAnimator el = ObjectAnimator.ofFloat(target, "elevation", 4f, 2f);

        sx.setDuration(100);
        sy.setDuration(100);
        el.setDuration(100);

        press.play(sx).with(sy).with(el);

        press.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                // The release is built in the end callback so that it starts only after the press
                // finishes.
                AnimatorSet release = new AnimatorSet();

                ObjectAnimator sx2 = ObjectAnimator.ofFloat(target, "scaleX", 0.95f, 1f);
                ObjectAnimator sy2 = ObjectAnimator.ofFloat(target, "scaleY", 0.95f, 1f);
                ObjectAnimator el2 = ObjectAnimator.ofFloat(target, "elevation", 2f, 4f);

                sx2.setDuration(150);
                sy2.setDuration(150);
                el2.setDuration(150);

                // Only the scale overshoots slightly past 1 before settling; elevation keeps the
                // default interpolator.
                sx2.setInterpolator(new OvershootInterpolator(0.3f));
                sy2.setInterpolator(new OvershootInterpolator(0.3f));

                release.play(sx2).with(sy2).with(el2);

                release.start();
            }
        });

        press.start();
    }



    /* ================= LIFECYCLE ================= */

    @Override
    public void onEnter() {

        Logger.debug("BaseStateHandler", "Entering Completed State");

        // Content is reset and hidden first, so the subclass fills it and the entry animations
        // start from the hidden values.
        resetState();
        enterState();
        playEntryAnimations();
    }



    @Override
    public void onExit() {
        // Leaving only stops animations; it does not hide views or lock the buttons.
        clearAnimations();
    }



    public void reset() {
        clearAnimations();
    }



    protected void resetState() {

        // The lock is cleared here as well as in fadeOutOverlay, so taps still work when the
        // layout has no overlay.
        locked = false;

        fadeOutOverlay();
        hideContent();
    }

    /**
     * Runs after resetState and before playEntryAnimations, so the subclass loads content into
     * views that are already hidden.
     */
    protected abstract void enterState();
}
