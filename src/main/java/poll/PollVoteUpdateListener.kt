package poll

/**
 * Sends a reader's vote on a poll answer, or takes it back; [callback] is told when it is done. A vote [replacesVote] in a
 * poll of one answer that she has voted on (the server keeps one vote a user there).
 */
interface PollVoteUpdateListener {
    fun vote(position: Int, pollId: String, answerId: String, callback: WidgetCallback, replacesVote: Boolean) =
        onPollOptionSelected(position, pollId, answerId, callback, true)

    fun unvote(pollId: String, answerId: String, voteId: String?, position: Int, callback: WidgetCallback) =
        onPollOptionSelected(position, pollId, answerId, callback, false)

    /** The answer [optionId] (row [index]) of the poll [widgetId] is chosen ([selected]) or taken back; screens that vote implement it. */
    fun onPollOptionSelected(index: Int, widgetId: String, optionId: String, uiCallBack: WidgetCallback, selected: Boolean) {
        uiCallBack.done()
    }

    /** A free-text [answer] is entered for the answer [optionId] (row [index]) of the poll [widgetId]. */
    fun onPollAnswerEntered(widgetId: String, optionId: String, answer: String?, index: Int, uiCallBack: WidgetCallback) {
        uiCallBack.done()
    }
}
