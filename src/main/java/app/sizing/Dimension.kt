/*
 * Models one side of a size as either a positive pixel count or the Undefined singleton.
 */
package app.sizing

/** A dimension: either a pixel value or [Undefined]. */
sealed class Dimension {

    class Px(@JvmField val px: Int) : Dimension() {
        init {
            // Constructing Px(0) or a negative value throws IllegalArgumentException.
            require(px > 0) { "px must be > 0." }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Px && px == other.px
        }

        override fun hashCode(): Int {
            // The pixel count itself serves as the hash, which keeps it consistent with equals.
            return px
        }

        override fun toString(): String {
            return px.toString()
        }
    }

    object Undefined : Dimension() {
        override fun toString() = "Dimension.Undefined"
    }
}
