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
    val timelineItem: ItemDetails? get() = timeline
    /** The colleagues the post's text names, for its mention links (the post's body reads them under this name). */
    val reactedUserItems: List<Any?> get() = mentions

    /** The item's details, as the click dispatch reads them (present once the card is bound). */
    val state: ItemDetails get() = checkNotNull(timeline)
}
