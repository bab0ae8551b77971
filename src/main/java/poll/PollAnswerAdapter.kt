/*
 * Binds the answers of one poll into checkbox rows, each with a vote-count progress bar. A row's
 * look depends on whether results are shown, whether the answer is selected and whether the row is
 * disabled. Every row gets a fresh PollAnswerCheckListener that sends votes through the shared
 * listener. All holders share the processingVote flag given to the constructor, which the check
 * listener tests and sets before sending a vote.
 */
package poll

import android.content.res.ColorStateList
import android.view.LayoutInflater
import androidx.lifecycle.MutableLiveData
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaranix.winside.engage.android.R
import databinding.PollAnswerItemBinding
import app.timeline.tracking.PollAnswer
import app.setup.ViewExtensions
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

class PollAnswerAdapter(private val totalVotes: Int,
        private val answers: List<PollAnswer>,
        private val onPollVoteUpdateListener: PollVoteUpdateListener,
        private val voted: Boolean?,
        private val multipleChoice: Boolean,
        private val showResults: Boolean?,
        private val anonymousVote: Boolean?,
        private val position: Int,
        private val processingVote: MutableLiveData<Boolean>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        return answers.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = PollAnswerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
        return PollAnswerViewHolder(binding, processingVote)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as PollAnswerViewHolder
        val answer = answers.get(position)
        val listener = onPollVoteUpdateListener
        val locked = multipleChoice
        val anonymous = anonymousVote
        // This shadows the parameter, so rows report the adapter's own position rather than the
        // row index.
        val position = this.position
        val binding = holder.binding
        val root = binding.root
        val text = binding.answerText
        val count = binding.voteCount
        val progress = binding.progressBar
        val select = binding.checkBox
        text.setText(answer.text)
        val votes = answer.votes
        val votesText = votes.toString()
        count.setText(votesText)
        val results = showResults
        // A null showResults counts as hidden.
        val showResults = results == true
        ViewExtensions.setVisible(count, showResults)
        val selected = answer.selected
        // With results shown, the bar is votes out of totalVotes, so 3 of 10 fills 30%. When
        // hidden, it is 100 of 100 if selected and 0 otherwise, which marks the choice without
        // revealing counts.
        val processedVotes = if (showResults) {
            votes ?: 0
        } else {
            val s = if (selected == true) {
                100
            } else {
                0
            }
            s
        }
        val max = if (showResults) {
            totalVotes
        } else {
            100
        }
        progress.setMax(max)
        progress.setProgress(processedVotes)
        // The answer can't be toggled when this is set
        val disabled = voted == true ||
            selected == false &&
            locked &&
            anonymous == true
        // Reset because a recycled holder may still carry the 0.1 alpha set by the selected
        // branch.
        progress.setAlpha(1F)
        if (disabled) {
            val context = root.context
            progress.setProgressTintList(ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.n35)))
            root.setBackground(AppCompatResources.getDrawable(root.context,
                R.drawable.bordered_background))
        } else {
            // A disabled row and an enabled unselected row look the same, and only the checkbox's
            // enabled state tells them apart. A null selected falls through to the action-colour
            // branch.
            if (selected == false) {
                val context = root.context
                progress.setProgressTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.n35)))
                root.setBackground(AppCompatResources.getDrawable(root.context,
                    R.drawable.bordered_background))
            } else {
                val context = root.context
                progress.setProgressTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.action_color)))
                progress.setAlpha(0.1F)
                root.setBackground(AppCompatResources.getDrawable(root.context,
                    R.drawable.bordered_background_action_color_with_alpha))
            }
        }
        // An anonymous value of true picks a square checkbox; false or null picks a round one.
        if (anonymous == true) {
            val resource = AppCompatResources.getDrawable(root.context, R.drawable.checkbox_square)
            select.setButtonDrawable(resource)
        } else {
            val resource = AppCompatResources.getDrawable(root.context, R.drawable.checkbox_round)
            select.setButtonDrawable(resource)
        }
        select.setEnabled(!disabled)
        // The old listener is cleared and setChecked runs before the new listener is attached, so
        // binding the state never sends a vote through any listener.
        select.setOnCheckedChangeListener(null)
        select.setChecked(selected == true)
        // anonymous is passed as the listener's previousVote, and locked is passed as its
        // anonymous.
        select.setOnCheckedChangeListener(
            PollAnswerCheckListener(holder,
                listener,
                answer,
                position,
                anonymous,
                locked))
    }
}
