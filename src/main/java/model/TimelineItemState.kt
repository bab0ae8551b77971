package model

/** What a timeline item's screen holds: the item, once there is one. */
data class TimelineItemState(val item: Item?) {
    /** The item; an inactive one is no longer shown as live. */
    data class Item(val isActive: Boolean)
}
