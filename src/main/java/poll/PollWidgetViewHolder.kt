/*
 * Binds a poll widget: its title, description, closed and anonymous badges, a max-votes badge, and
 * an answer list built as a PollAnswerAdapter. A single processingVote flag, owned here, is handed
 * to the adapter and from there to every answer row and check listener. It is observed forever
 * through a MultiActionHandler. Because a holder can be bound again, bind replaces its previous
 * observer and decoration instead of stacking more.
 */
package poll

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings.PollWidgetSettings
import com.quaranix.messenger.android.ui.recyclerview.NonScrollingLinearLayoutManager
import com.quaranix.winside.engage.android.R
import databinding.PollWidgetBinding
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import markdown.MarkdownRenderer
import widgetcore.WidgetViewHolder
import app.attachments.UrlOpener
import navigation.UrlNavigator
import app.likes.ui.FunctionCallback
import settings.MultiActionHandler
import app.setup.ViewExtensions
import widgetcontent.PollContent
import app.timeline.tracking.Widget

class PollWidgetViewHolder(binding: PollWidgetBinding,
    markwon: MarkdownRenderer,
    private val urlNavigator: UrlNavigator,
    private val spacingItemDecoration: ItemDecoration,
    private val onPollVoteUpdateListener: PollVoteUpdateListener) : WidgetViewHolder(binding),
    UrlOpener {

    /**
     * Starts as false, since the check listener sends a vote only while the value is exactly
     * false.
     */
    private val processingVote = MutableLiveData<Boolean>(false)

    /**
     * Kept so the next bind can remove it, because observeForever ties it to no lifecycle.
     */
    private var processingVoteObserver: Observer<Boolean>? = null

    override fun bind(widget: Widget, position: Int) {
        val settings = widget.settings as PollWidgetSettings
        val binding = binding as PollWidgetBinding
        val titleView = binding.title
        val description = binding.description
        val closedView = binding.pollClosed
        val anonymousView = binding.anonymous
        val votes = binding.maxVotes
        val root = binding.root
        val recycler = binding.answerList
        val titleText = settings.title
        titleView.setText(titleText)
        val descriptionText = settings.description
        description.setText(descriptionText)
        ViewExtensions.bindText(titleView, settings.title)
        ViewExtensions.bindText(description, settings.description)
        val closed = settings.closed
        ViewExtensions.setVisible(closedView, closed == true)
        val anonymousVote = settings.anonymous
        ViewExtensions.setVisible(anonymousView, anonymousVote == true)
        val maxVotes = settings.maxVotes
        // A null maxVotes counts as single choice; a value of 1 hides the badge and 3 shows it.
        val multipleChoice = maxVotes != null && maxVotes.toInt() > 1
        ViewExtensions.setVisible(votes, multipleChoice)
        val resources = root.resources
        val votesText = resources.getString(R.string.widget_poll_badge_votes, maxVotes)
        votes.setText(votesText)
        // The answer list is set up only for PollContent; for other content the recycler's adapter
        // is left as it was.
        if (widget.content is PollContent) {
            val context = root.context
            val layoutManager = NonScrollingLinearLayoutManager(context)
            recycler.setLayoutManager(layoutManager)
            val decoration = spacingItemDecoration
            // Removing first keeps the same decoration from being added twice when this holder is
            // bound again.
            recycler.removeItemDecoration(decoration)
            recycler.addItemDecoration(decoration)
            val content = widget.content as PollContent
            val totalVotes = content.totalVotes
            val answers = content.answers
            val listener = onPollVoteUpdateListener
            val settings2 = widget.settings as PollWidgetSettings
            val closed2 = settings2.closed
            val multipleChoice2 = content.multipleChoice
            val showResults = settings2.showResults
            val maxVotes2 = settings2.maxVotes
            // Derived from maxVotes > 1 rather than from settings.anonymous, and null when
            // maxVotes is null. It becomes the adapter's anonymousVote.
            val anonymousVote2 = maxVotes2?.let { it.toInt() > 1 }
            // closed2 fills the adapter's voted parameter, so a closed poll disables every row.
            recycler.setAdapter(
                PollAnswerAdapter(totalVotes,
                    answers,
                    listener,
                    closed2,
                    multipleChoice2,
                    showResults,
                    anonymousVote2,
                    position,
                    processingVote))
        }
        val handler = MultiActionHandler(this, 6)
        // Without this removal, each bind would add another observer to the same processingVote.
        processingVoteObserver?.let { processingVote.removeObserver(it) }
        val observer = Observer<Boolean> { handler(it) }
        processingVoteObserver = observer
        processingVote.observeForever(observer)
    }

    override fun openUrl(url: String) {
        urlNavigator.open(url)
    }

    companion object {

        const val DEFAULT_POSITION = 0
    }
}
