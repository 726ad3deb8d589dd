/*
 * Adapts one fragment to the calls a purchase screen makes on its host, reading the fragment's
 * state at each call instead of keeping any, so every answer follows the fragment's current
 * lifecycle.
 */
package app.host;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.promotion.ViewHost;

/**
 * A fragment seen as the ViewHost of a purchase screen.
 */
public final class PurchaseHost implements ViewHost {

    private final Fragment fragment;

    private PurchaseHost(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PurchaseHost from(Fragment fragment) {
        return new PurchaseHost(fragment);
    }

    @Override
    public Context getHostContext() {
        // requireContext throws IllegalStateException when the fragment is not attached; callers
        // can check isActive first.
        return fragment.requireContext();
    }

    @Override
    public FragmentActivity getFragmentManager() {
        // Hands back the hosting activity itself, which throws the same way once the fragment is
        // detached.
        return fragment.requireActivity();
    }

    @Override
    public String getString(int resId) {
        return fragment.getString(resId);
    }

    @Override
    public String getString(int resId, Object... formatArgs) {
        return fragment.getString(resId, formatArgs);
    }

    /** True while the fragment is added to a live activity. */
    @Override
    public boolean isActive() {
        FragmentActivity activity = fragment.getActivity();
        return fragment.isAdded() && activity != null && !activity.isFinishing();
    }
}
