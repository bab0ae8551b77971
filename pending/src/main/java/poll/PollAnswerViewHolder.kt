package poll

import androidx.lifecycle.t0_2
import databinding.PollAnswerItemBinding
import e9.w1_2

/**
 * The adapter hands the same processingVote to every row of one poll.
 */
class PollAnswerViewHolder(
    val binding: PollAnswerItemBinding,
    val processingVote: t0_2<Boolean>) : w1_2(binding.e)
