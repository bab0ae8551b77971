/*
 * Resolves a square size from the display metrics of the given context. Providers are equal when
 * their contexts are equal.
 */
package app.sizing

import android.content.Context
import kotlin.math.max

class ScreenSizeCacheProvider(private val context: Context) : DimensionResolver {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ScreenSizeCacheProvider && context == other.context
    }

    override fun hashCode(): Int = context.hashCode()

    /**
     * Resolves a square size whose sides equal the larger side of the display.
     *
     * @See [android.content.res.Resources.getDisplayMetrics]
     */
    override suspend fun resolve(): Size2 {
        // The metrics are read on each call, so the result follows the display state at the moment
        // it is resolved.
        val displayMetrics = context.resources.displayMetrics
        // Example: a display of 1080 by 2400 pixels resolves to 2400 by 2400, and the result is
        // the same in either orientation.
        val max = max(displayMetrics.widthPixels, displayMetrics.heightPixels)
        val dimension = PixelDimension(max)

        return Size2(
            width = dimension,
            height = dimension
        )
    }
}
