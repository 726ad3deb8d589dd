/*
 * Base class for each screen state. It keeps the fragment, the root view and the fragment cast to
 * ModelProvider, and loads four view animations from the fragment's context when constructed.
 * Subclasses get helpers to find views, bind clicks, and start or clear animations, and starting
 * an animation works only while the fragment is attached. Subclasses supply onEnter, onExit and
 * their own entry and clear steps, while show and hideView toggle the root's visibility.
 */
package app.ui.states;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.welvodex.model.Welvodex;

import app.res_ids.AttrIds;
import logging.Logger;

public abstract class StateHandler {

    /**
     * The hosting fragment must implement this, since the constructor casts it without a check;
     * any other fragment throws ClassCastException.
     */
    public interface ModelProvider {
        Welvodex getModel();
    }


    /* ================= CORE FIELDS ================= */

    protected final Fragment fragment;
    protected final View rootView;

    protected final ModelProvider host;

    /* ================= ANIMATIONS ================= */

    protected Animation inAnimation;
    protected Animation outAnimation;
    protected Animation emphasisAnimation;
    protected Animation dismissAnimation;


    /* ================= CONSTRUCTOR ================= */

    public StateHandler(Fragment fragment, View rootView) {

        this.fragment = fragment;
        this.host = (ModelProvider) fragment;
        this.rootView = rootView;

        // Loaded during construction, so the fragment needs a context then; if it has none, all
        // four stay null and the subclasses' null checks skip their animations.
        loadAnimations();
    }



    /* ================= INIT ================= */

    private void loadAnimations() {

        Context context = getHostContext();
        if (context == null) return;

        inAnimation = AnimationUtils.loadAnimation(context, AttrIds.attrColor);
        outAnimation = AnimationUtils.loadAnimation(context, AttrIds.attrPadding);
        emphasisAnimation = AnimationUtils.loadAnimation(context, AttrIds.attrTint);
        dismissAnimation  = AnimationUtils.loadAnimation(context, AttrIds.attrRadius);
    }



    /* ================= HELPERS ================= */

    protected boolean isFragmentActive() {

        // An animation is allowed only while the fragment is added and not detached.
        return fragment != null
                && fragment.isAdded()
                && !fragment.isDetached();
    }


    protected void playAnimation(View v, Animation anim) {

        // A missing view, a missing animation or an inactive fragment makes this a no-op.
        if (v == null || anim == null || !isFragmentActive()) return;

        v.startAnimation(anim);
    }


    protected void clearViewAnimation(View v) {

        if (v != null) {
            v.clearAnimation();
        }
    }


    protected View findView(int id) {
        // Searches only inside rootView and returns null when the ID is not there.
        return rootView.findViewById(id);
    }


    protected void bindClick(int id, View.OnClickListener listener) {

        View v = findView(id);

        // An absent view is skipped silently, so a layout without the button simply has no
        // handler.
        if (v != null && listener != null) {
            v.setOnClickListener(listener);
        }
    }


    protected Context getHostContext() {
        return fragment.getContext();
    }



    /* ================= LIFECYCLE API ================= */

    public void show() {

        Logger.debug("BaseStateHandler", "showState()");

        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }


    public void hideView() {

        if (rootView != null) {
            // GONE also removes the root from layout, unlike INVISIBLE.
            rootView.setVisibility(View.GONE);
        }
    }


    public abstract void onEnter();
    public abstract void onExit();

    /**
     * Called from each subclass's onEnter and onExit paths, not by this class.
     */
    protected abstract void playEntryAnimations();
    protected abstract void clearAnimations();
}
