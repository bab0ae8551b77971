package app.timeline.details

import androidx.core.view.isVisible
import app.binding.delegates.ActivityViewBindings
import databinding.ViewTimelineSharedPageBinding

/** An event item's details: the event's card, shown as a shared page's (title, date line, members). */
class EventDetailsFragment : TimelineSharedPageFragment() {
    private val card: ViewTimelineSharedPageBinding by ActivityViewBindings.fragmentViewBinding(this, SharedPageBindingFunction)

    /** The shared page's bind fills the card from the item's page or workspace only; an event item's card shows its event. */
    override fun bindTimelineItem(timelineItem: TimelineItemWithMentions) {
        super.bindTimelineItem(timelineItem)
        val event = timelineItem.timeline?.item?.data?.event ?: return
        card.titleView.text = event.title
        card.dateView.text = event.subtitle
        card.dateView.isVisible = !event.subtitle.isNullOrEmpty()
        card.countView.text = event.memberCount.toString()
    }
}
