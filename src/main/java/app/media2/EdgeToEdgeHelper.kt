package app.media2

import android.view.View
import android.view.ViewGroup

/**
 * Each helper replaces the view's single window-insets listener, so combining two helpers on one
 * view leaves only the last active.
 */
object EdgeToEdgeHelper {

    /**
     * Apply bottom inset margin to the given views for edge-to-edge display.
     * Null-safe: silently skips views that are null.
     */
    fun applyBottomInsets(vararg views: View?) {
        views.forEach { it?.applyBottomInset() }
    }

    /**
     * Apply top inset margin to the given views for edge-to-edge display.
     * Null-safe: silently skips views that are null.
     */
    fun applyTopInsets(vararg views: View?) {
        views.forEach { it?.applyTopInset() }
    }

    /**
     * Apply top inset padding preserving existing padding values.
     * Null-safe: silently skips views that are null.
     */
    fun applyTopPadding(vararg views: View?) {
        views.forEach { it?.applyTopPadding() }
    }

    /**
     * Pad the given views by the status bar on top and the navigation bar at the bottom, in one
     * listener, keeping their own padding. Null-safe.
     */
    fun applyInsets(vararg views: View?) {
        views.forEach { it?.applyInsetPadding() }
    }

    /**
     * Let scrolling views draw their content under their inset padding. Null-safe.
     */
    fun applyScrollInsets(vararg views: ViewGroup?) {
        views.forEach { it?.clipToPadding = false }
    }
}
