package poll

/**
 * Told when a vote ([kind] 0) or unvote (1) of an answer row has been answered: the row's poll
 * takes checks again.
 */
class WidgetCallback(private val holder: PollAnswerViewHolder, val kind: Int) {
    fun done() {
        holder.processingVote.value = false
    }
}
