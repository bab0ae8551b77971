package app.timeline.tracking

/** A stored timeline item with the rows loaded for it: its related items and its permissions. */
data class ItemDetails(
    val timelineItem: TimelineItemEntity,
    val list: List<Any?>?,
    val flags: ItemFlags?,
)
