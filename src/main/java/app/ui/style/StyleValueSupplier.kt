/*
 * Lazily yields either the source's alpha or the source itself, depending on a type code.
 */
package app.ui.style

class StyleValueSupplier(private val source: BrushStyleSource, private val type: Int) : () -> Any {

    override fun invoke(): Any {
        // Only type 0 (TO_ALPHA) returns the Float alpha; any other value, for example 1, returns
        // the source object.
        val value = when (type) {
            TO_ALPHA -> {
                source.getAlpha()
            }
            else -> {
                source
            }
        }
        return value
    }

    companion object {

        const val TO_ALPHA = 0
    }
}
