/*
 * Turns a toggle of one poll answer's checkbox into a vote or unvote on the
 * PollVoteUpdateListener. Checking sends vote with the poll and answer ids. Unchecking sends
 * unvote, which also carries the answer's voteId. Each call gets a WidgetCallback built from the
 * holder with 0 for a vote or 1 for an unvote.
 */
package poll

import android.widget.CompoundButton
import app.timeline.tracking.PollAnswer

class PollAnswerCheckListener(
    private val holder: PollAnswerViewHolder,
    private val voteListener: PollVoteUpdateListener,
    private val answer: PollAnswer,
    private val position: Int,
    private val previousVote: Boolean?,
    private val anonymous: Boolean
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Acts only while processingVote is false, and sets it true before vote or unvote is
        // sent.
        if (holder.processingVote.value == false) {
            holder.processingVote.value = true
            with(answer) {
                if (isChecked) {
                    voteListener.vote(position,
                        pollId,
                        answerId,
                        WidgetCallback(holder, 0),
                        previousVote == false && anonymous)
                } else {
                    voteListener.unvote(
                        pollId,
                        answerId,
                        voteId,
                        position,
                        WidgetCallback(holder, 1)
                    )
                }
            }
        }
    }
}
