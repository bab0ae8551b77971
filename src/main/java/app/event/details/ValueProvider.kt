/*
 * Returns a value from an EventInfoFragment by kind: 0 gives the fragment, 1 gives its
 * imageLoader, and anything else gives its imageUrlFormatter.
 */
package app.event.details

class ValueProvider(private val owner: EventInfoFragment, private val kind: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> this.owner
            1 -> this.owner.imageLoader
            else -> this.owner.imageUrlFormatter
        }
    }
}
