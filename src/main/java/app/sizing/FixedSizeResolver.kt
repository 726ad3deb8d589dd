/*
 * Hands back the same Size on every call, and two resolvers are equal when their sizes are equal.
 */
package app.sizing

/** Resolve the size with a fixed [Size]. */
class FixedSizeResolver(private val size: Size) : SizeResolver {

    override suspend fun getSize() = size

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is FixedSizeResolver && size == other.size
    }

    override fun hashCode(): Int {
        return size.hashCode()
    }
}
