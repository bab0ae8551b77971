/*
 * Holds a width and a height dimension as a value type, printed with the label "Size". DEFAULT has
 * both sides undefined.
 */
package app.sizing

import common.Dimension

data class Size2(val width: Dimension, val height: Dimension) {

    override fun toString(): String = "Size(width=$width, height=$height)"

    companion object {
        /**
         * The shared instance that DefaultCacheProvider always resolves to.
         */
        val DEFAULT = Size2(UndefinedDimension.instance, UndefinedDimension.instance)
    }

}
