package app.promotion;

import android.content.Context;

import androidx.fragment.app.u_2;

/**
 * Lets callers get context, fragments and strings without depending on a concrete host class.
 */
public interface ViewHost {
    Context getHostContext();
    u_2 getFragmentManager();
    String getString(int resId);
    String getString(int resId, Object... formatArgs);
    boolean isActive();
}
