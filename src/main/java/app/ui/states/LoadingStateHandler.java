/*
 * Runs the loading screen. On entry it staggers an animation across the children of a text
 * container and cycles five string resources through a text view, one every 25 seconds, using a
 * Handler on the main thread. Exit and reset clear the child animations and remove every pending
 * rotation callback. A help tap goes to LoadingStateListener when the fragment implements it.
 * initialize must precede onEnter so the views exist.
 */
package app.ui.states;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.res_ids.StringIds2;
import app.res_ids.ViewIds;

/**
 * Handles the loading UI state.
 *
 * Responsible for:
 *  - Displaying staged status/loading messages
 *  - Managing entrance animations for loading elements
 *  - Handling rotating informational text on a timed schedule
 *  - Forwarding help-request actions to the hosting fragment
 *
 * This handler manages animation sequencing, timed message
 * rotation, and listener delegation for the loading screen.
 */
public class LoadingStateHandler extends StateHandler {

    /* ================= LISTENER ================= */

    public interface LoadingStateListener {
        /**
         * Called on every help tap, and only when the fragment implements this interface.
         */
        void onHelpRequested();
    }


    /* ================= DATA ================= */

    private final int[] messages = {
            StringIds2.loadingMessage1,
            StringIds2.loadingMessage2,
            StringIds2.loadingMessage3,
            StringIds2.loadingMessage4,
            StringIds2.loadingMessage5
    };


    /* ================= STATE ================= */

    private int messageIndex = 0;

    /**
     * Rotation callbacks post to this Handler on the main thread, so stopRotation can remove all
     * of them at once without touching posts made on views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    /* ================= REFERENCES ================= */

    private LinearLayout textContainer;
    private TextView messageText;

    /* ================= LISTENER ================= */

    private LoadingStateListener listener;


    /* ================= INIT ================= */

    public LoadingStateHandler(Fragment fragment, View rootView) {

        super(fragment, rootView);

        // Without this interface listener stays null, and the help button does nothing.
        if (fragment instanceof LoadingStateListener) {
            listener = (LoadingStateListener) fragment;
        }
    }


    public void initialize() {

        bindViews();
        bindClicks();
    }


    /* ================= BINDING ================= */

    private void bindViews() {

        textContainer = (LinearLayout) findView(ViewIds.textContainer);
        messageText   = (TextView) findView(ViewIds.messageText);
    }


    protected void bindClicks() {

        bindClick(ViewIds.helpButton, this::onHelpClicked);
    }


    /* ================= ACTIONS ================= */

    private void onHelpClicked(View v) {

        if (listener != null) {
            listener.onHelpRequested();
        }
    }


    /* ================= LOADING TEXT ROTATION ================= */

    private void rotateMessage() {

        // Returning without posting ends the chain; rotation stays stopped until startRotation
        // runs again.
        if (messageText == null || !isFragmentActive()) return;

        messageText.setText(messages[messageIndex]);

        // The index wraps around the five messages: after the last one (index 4), (4 + 1) % 5
        // gives 0, so the cycle restarts.
        messageIndex = (messageIndex + 1) % messages.length;

        // Each pass schedules the next pass, so exactly one pending callback exists while rotation
        // runs.
        handler.postDelayed(this::rotateMessage, 25000);
    }


    /* ================= ANIMATIONS ================= */

    private void staggerChildren() {

        if (textContainer == null) return;

        for (int i = 0; i < textContainer.getChildCount(); i++) {

            View child = textContainer.getChildAt(i);

            if (child == null) continue;

            // Child i starts i × 200 ms after entry: the first at 0 ms and the third at 400 ms.
            // These posts go to the child views, not the Handler, so stopRotation does not remove
            // them.
            child.postDelayed(
                    () -> animateChildIn(child),
                    i * 200
            );
        }
    }


    private void animateChildIn(View child) {

        if (child.getVisibility() != View.VISIBLE) return;
        if (!isFragmentActive()) return;

        // The children use outAnimation as their entrance.
        playAnimation(child, outAnimation);
    }


    private void hideChildren() {

        if (textContainer == null) return;

        for (int i = 0; i < textContainer.getChildCount(); i++) {
            // clearAnimation stops animations already running; staggered posts still pending rely
            // on animateChildIn's own checks.
            clearViewAnimation(textContainer.getChildAt(i));
        }
    }


    /* ================= LIFECYCLE ================= */

    @Override
    public void onEnter() {

        playEntryAnimations();
        startRotation();
    }


    @Override
    public void onExit() {

        clearAnimations();
        stopRotation();
    }


    @Override
    protected void playEntryAnimations() {

        if (isFragmentActive() && outAnimation != null) {
            staggerChildren();
        }
    }


    @Override
    protected void clearAnimations() {

        hideChildren();
    }


    public void reset() {
        clearAnimations();
        stopRotation();
    }


    /* ================= ROTATION ================= */

    private void startRotation() {

        // Resetting to 0 and calling rotateMessage directly shows the first message at once rather
        // than after 25 seconds.
        messageIndex = 0;
        rotateMessage();
    }


    private void stopRotation() {

        // A null token removes every callback and message queued on this Handler.
        handler.removeCallbacksAndMessages(null);
    }
}
