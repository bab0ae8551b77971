package ie

import app.timeline.tracking.CommentCounts

/** A colleague the kudos form may send to ([itemId]), picked or not. */
data class KudosItem(val isSelected: Boolean, val isDisabled: Boolean, val itemId: CommentCounts) {
    val kudosModel: CommentCounts get() = itemId
}
