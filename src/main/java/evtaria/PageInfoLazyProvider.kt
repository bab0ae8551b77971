/*
 * Yields the host activity for kind 0, and for any other kind the senderId argument or an empty
 * string.
 */
package evtaria

class PageInfoLazyProvider (private val fragment: PageInfoFragment, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity()
        else -> fragment.arguments?.getString("senderId") ?: ""
    }
}
