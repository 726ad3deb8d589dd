/*
 * Abstracts the screen that hosts promotion code: context, fragment activity, string lookup and
 * whether it is still active.
 */
package app.promotion;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public interface ViewHost {
    Context getHostContext();
    FragmentActivity getFragmentManager();
    String getString(int resId);
    String getString(int resId, Object... formatArgs);
    boolean isActive();
}
