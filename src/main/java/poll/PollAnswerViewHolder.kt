/*
 * Holds one poll answer row's binding and the processingVote flag that its adapter hands to every
 * row.
 */
package poll

import androidx.lifecycle.MutableLiveData
import databinding.PollAnswerItemBinding
import androidx.recyclerview.widget.RecyclerView

class PollAnswerViewHolder(
    val binding: PollAnswerItemBinding,
    val processingVote: MutableLiveData<Boolean>) : RecyclerView.ViewHolder(binding.root)
