package poll

/** Sends a reader's vote on a poll answer, or takes it back; [callback] is told when it is done. */
interface PollVoteUpdateListener {
    fun vote(position: Int, pollId: String, answerId: String, callback: WidgetCallback, anonymous: Boolean)

    fun unvote(pollId: String, answerId: String, voteId: String?, position: Int, callback: WidgetCallback)
}
