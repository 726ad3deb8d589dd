/*
 * Shows the error screen. On entry it reads the model's error message, sets the text and chooses
 * which of retry, close and details are visible. It then plays an animation on the root view and,
 * 400 ms later, another on the spinner. Taps on retry and close go to an ErrorStateListener when
 * the fragment implements one. initialize must run before onEnter, since showError does nothing
 * while errorText is unbound.
 */
package app.ui.states;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvodex.model.Welvodex;

import app.res_ids.StringIds2;
import app.res_ids.ViewIds;

public class ErrorStateHandler extends StateHandler {

    /* ================= LISTENER ================= */

    public interface ErrorStateListener {
        /**
         * showError offers retry for ordinary failures and close for safety-system rejections, so
         * the fragment receives whichever one the user saw.
         */
        void onRetryRequested();
        void onCloseRequested();
    }


    /* ================= REFERENCES ================= */

    private View spinnerView;
    private TextView errorText;

    private View retryButton;
    private View closeButton;
    private View detailsView;

    /* ================= STATE ================= */

    private ErrorStateListener listener;

    /* ================= INIT ================= */

    public ErrorStateHandler(Fragment fragment, View rootView) {

        super(fragment, rootView);

        // Without this interface listener stays null, and both buttons do nothing.
        if (fragment instanceof ErrorStateListener) {
            listener = (ErrorStateListener) fragment;
        }
    }

    /* ================= ERROR LOGIC ================= */

    private void showError() {

        // The model comes from the fragment as ModelProvider; if it or the text view is missing,
        // the previous text and button visibility stay as they are.
        Welvodex welvodex = host.getModel();

        if (errorText == null || welvodex == null) return;

        String message = welvodex.getErrorMsg();

        // A null or empty message falls back to the generic string and offers retry and details.
        if (message == null || message.isEmpty()) {
            errorText.setText(StringIds2.errorGeneric);
            retryButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            detailsView.setVisibility(View.VISIBLE);
            return;
        }

        errorText.setText(message);

        // Both phrases must appear, and the match is case-sensitive. "Request rejected by safety
        // system" shows close only, while "Upload rejected" keeps retry. Details become INVISIBLE
        // rather than GONE, so they keep their layout space.
        if (message.contains("rejected") &&
                message.contains("safety system")) {

            retryButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            detailsView.setVisibility(View.INVISIBLE);

        } else {

            retryButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            detailsView.setVisibility(View.VISIBLE);
        }
    }

    /* ================= ANIMATIONS ================= */

    private void animateEnter() {
        playAnimation(rootView, dismissAnimation);
    }


    private void scheduleSpinner() {

        if (spinnerView == null || emphasisAnimation == null) return;

        // The delay is posted on the view, so it can run after the state has been left;
        // animateSpinner re-checks visibility and fragment state for that reason.
        spinnerView.postDelayed(this::animateSpinner, 400);
    }


    private void animateSpinner() {

        if (spinnerView.getVisibility() != View.VISIBLE) return;
        if (!isFragmentActive()) return;

        playAnimation(spinnerView, emphasisAnimation);
    }


    private void clearRootAnimation() {
        clearViewAnimation(rootView);
    }


    private void clearSpinner() {
        clearViewAnimation(spinnerView);
    }


    /* ================= LIFECYCLE ================= */

    @Override
    public void onEnter() {

        showError();
        // The content is set before the animations start, so the text is already correct as it
        // animates in.
        playEntryAnimations();
    }


    @Override
    public void onExit() {
        clearAnimations();
    }


    @Override
    protected void playEntryAnimations() {

        // Both animations must have loaded; if either is missing, neither the root nor the spinner
        // animates.
        if (!isFragmentActive() ||
                emphasisAnimation == null ||
                dismissAnimation == null) {
            return;
        }

        animateEnter();
        scheduleSpinner();
    }


    @Override
    protected void clearAnimations() {

        clearRootAnimation();
        clearSpinner();
    }


    public void reset() {
        clearAnimations();
    }

    /* ================= SETUP ================= */

    public void initialize() {

        bindViews();
        bindClicks();
    }


    private void bindViews() {

        spinnerView = findView(ViewIds.spinner);
        errorText   = (TextView) findView(ViewIds.errorText);
        retryButton = findView(ViewIds.retryButton);
        closeButton = findView(ViewIds.closeButton);
        detailsView = findView(ViewIds.details);
    }


    protected void bindClicks() {

        // bindClick looks each button up again by ID rather than using the fields bound above.
        bindClick(ViewIds.retryButton, this::onRetryClicked);
        bindClick(ViewIds.closeButton, this::onCloseClicked);
    }


    /* ================= BUTTON ACTIONS ================= */

    private void onRetryClicked(View v) {

        if (listener != null) {
            listener.onRetryRequested();
        }
    }


    private void onCloseClicked(View v) {

        if (listener != null) {
            listener.onCloseRequested();
        }
    }

}
