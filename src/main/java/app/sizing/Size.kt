package app.sizing

/**
 * Data class, so equality compares width and height, which isOriginal relies on.
 */
data class Size(val width: Dimension, val height: Dimension) {

    companion object {

        /** A size where both `width` and `height` are [Dimension.Undefined]. */
        @JvmField
        val ORIGINAL = Size(width = Dimension.Undefined, height = Dimension.Undefined)
    }
}
