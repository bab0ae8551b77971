/*
 * Resolves to Size2.DEFAULT, which has undefined width and height. Since that size never changes,
 * all instances compare equal and share one hash code.
 */
package app.sizing

class DefaultCacheProvider : DimensionResolver {

    val size: Size2 = Size2.DEFAULT

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is DefaultCacheProvider && size == other.size
    }

    override fun hashCode(): Int = size.hashCode()

    /**
     * Returns the fixed size without suspending.
     */
    override suspend fun resolve(): Size2 {
        return size
    }
}
