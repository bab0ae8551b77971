/*
 * A one-argument callback that hands an untyped observed value to the base fragment, cast to the
 * type its kind expects.
 */
package app.timeline.details

import app.community.ui.showFragmentToast

// kind 0 shows a message, any other value binds a timeline item.
internal class DetailsEventHandler(
    private val fragment: TimelineItemBaseFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                // A null or non-String value makes this cast throw.
                val message = it as String
                fragment.showFragmentToast(message)
            }
            else -> {
                val event = it as TimelineItemWithMentions
                fragment.bindTimelineItem(event)
            }
        }
    }
}
