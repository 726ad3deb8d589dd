/*
 * Gives a square size whose sides both equal the longer edge of the display, read fresh from the
 * context's resources on each call. Equality and hashing depend on the context alone.
 */
package app.sizing

import android.content.Context
import kotlin.math.max

/** Resolve the size using the device's display metrics. */
class ContextSizeResolver(
    private val context: Context,
) : SizeResolver {

    override suspend fun getSize(): Size {
        val displayMetrics = context.resources.displayMetrics

        val widthPixels = displayMetrics.widthPixels
        val heightPixels = displayMetrics.heightPixels
        // On a 1080x2400 screen, sizePx is 2400 and the result is Size(2400, 2400).
        val sizePx = max(widthPixels, heightPixels)

        // Both sides use the larger screen dimension.
        val size = sizePx.px
        return Size(size, size)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ContextSizeResolver &&
                context == other.context
    }

    override fun hashCode(): Int {
        return context.hashCode()
    }
}
