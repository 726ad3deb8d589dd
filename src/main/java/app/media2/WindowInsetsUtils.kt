/*
 * View extensions that grow a margin or padding by the system-bar insets. Each captures the view's
 * value at call time, so repeated inset dispatches add to that base instead of stacking. Each
 * installs its listener through ViewCompat, which replaces any earlier one on the view, so only
 * the last helper applied to a view stays in effect. requestInsetsWhenAttached then asks for a
 * dispatch.
 */
package app.media2

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

fun View.applyBottomInset() {
    // Needs layoutParams already set and of margin type, otherwise the cast throws. For example, a
    // base margin of 16 with a 48 navigation bar gives 64 on every dispatch.
    val bottomPadding = (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin

    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
        // A zero inset leaves the current margin in place instead of restoring the base.
        if (systemInsets.bottom > 0) {
            mlp.bottomMargin = bottomPadding + systemInsets.bottom
        }
        v.layoutParams = mlp
        // Insets are returned unconsumed, so child views still receive them.
        insets
    }
    requestInsetsWhenAttached()
}

fun View.applyTopInset() {
    val topInsetMargin = (layoutParams as ViewGroup.MarginLayoutParams).topMargin

    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
        if (systemInsets.top > 0) {
            mlp.topMargin = topInsetMargin + systemInsets.top
        }
        v.layoutParams = mlp
        insets
    }
    requestInsetsWhenAttached()
}

fun View.applyTopPadding() {
    val topPadding = paddingTop

    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        v.setPadding(
            v.paddingLeft,
            topPadding + systemInsets.top,
            v.paddingRight,
            v.paddingBottom
        )
        insets
    }
    requestInsetsWhenAttached()
}

fun View.applyInsetPadding() {
    val top = paddingTop
    val bottom = paddingBottom

    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(v.paddingLeft, top + systemInsets.top, v.paddingRight, bottom + systemInsets.bottom)
        insets
    }
    requestInsetsWhenAttached()
}

/**
 * Requesting insets on a detached view has no effect, so the request waits for attach. Removing
 * the listener first makes it fire only once.
 */
private fun View.requestInsetsWhenAttached() {
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }
            override fun onViewDetachedFromWindow(v: View) {}
        })
    }
}
