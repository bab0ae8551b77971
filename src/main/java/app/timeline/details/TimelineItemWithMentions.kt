package app.timeline.details

import app.timeline.tracking.ItemDetails
import app.timeline.tracking.CommunityFile as Contact

/**
 * Pairs a post with the contacts used for its mention spans. When timeline is null, nothing is
 * bound.
 */
data class TimelineItemWithMentions(
    val timeline: ItemDetails?,
    val mentions: List<Contact>
) {
    // --- TL
    val timelineItem: ItemDetails? get() = timeline
    /** Who reacted to the item, as its details list them. */
    val reactedUserItems: List<Any?> get() = timeline?.list.orEmpty()

    // --- HUB
    /** The item's details, as the click dispatch reads them (present once the card is bound). */
    val state: ItemDetails get() = checkNotNull(timeline)
}
