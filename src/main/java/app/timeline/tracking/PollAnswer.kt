package app.timeline.tracking

/** One answer of a poll widget: its text, how many voted for it and whether the reader did. */
data class PollAnswer(
    val pollId: String,
    val answerId: String,
    val voteId: String?,
    val text: String?,
    val votes: Int?,
    val selected: Boolean?,
)
