/*
 * Pairs an animated flag with an integer kind, compares instances by both fields, and names the
 * two predefined instances.
 */
package app.ui.style

class TextMotion(val animated: Boolean, val kind: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TextMotion) {
            return false
        }
        if (kind == other.kind) {
            return animated == other.animated
        }
        return false
    }

    override fun hashCode(): Int {
        return kind.hashCode() * 31 + animated.hashCode()
    }

    override fun toString(): String {
        // The when compares with equals, so any TextMotion(false, 2) prints Static, and an
        // unlisted pair such as (true, 2) prints Invalid.
        return when (this) {
            STATIC -> "TextMotion.Static"
            ANIMATED -> "TextMotion.Animated"
            else -> "Invalid"
        }
    }

    companion object {

        @JvmField
        val STATIC = TextMotion(animated = false, kind = 2)

        @JvmField
        val ANIMATED = TextMotion(animated = true, kind = 1)
    }
}
