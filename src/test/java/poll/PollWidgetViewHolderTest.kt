/*
 * Binds PollWidgetViewHolder to a Widget that carries PollWidgetSettings and optional PollContent.
 * The tests check the title, the description, the closed, anonymous and max-votes badges, and the
 * answer list. holder() inflates the layout detached and builds the holder with a Markwon
 * renderer, a UrlNavigator, an empty item decoration and a listener that ignores votes. The
 * settings decide the badges, and the content alone decides whether the answer list gets an
 * adapter.
 */
package poll

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.PollAnswer
import app.timeline.tracking.Widget
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings.PollWidgetSettings
import databinding.PollWidgetBinding
import io.noties.markwon.Markwon
import markdown.MarkdownRenderer
import navigation.UrlNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import widgetcontent.PollContent

@RunWith(RobolectricTestRunner::class)
class PollWidgetViewHolderTest {
    @get:Rule
    val instant = InstantTaskExecutorRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val listener = object : PollVoteUpdateListener {
        override fun vote(position: Int, pollId: String, answerId: String, callback: WidgetCallback, anonymous: Boolean) = Unit
        override fun unvote(pollId: String, answerId: String, voteId: String?, position: Int, callback: WidgetCallback) = Unit
    }

    private fun holder(): Pair<PollWidgetBinding, PollWidgetViewHolder> {
        // The FrameLayout supplies layout params to the inflated view, and false keeps the view
        // unattached.
        val binding = PollWidgetBinding.inflate(LayoutInflater.from(context), FrameLayout(context), false)
        return binding to PollWidgetViewHolder(binding, MarkdownRenderer(Markwon.create(context)), UrlNavigator(context),
            object : RecyclerView.ItemDecoration() {}, listener)
    }

    /**
     * All other Widget fields are fixed; only the settings and the content change from test to
     * test.
     */
    private fun widget(settings: PollWidgetSettings, content: PollContent?) =
        Widget("w1", "p1", "page", null, null, null, 0, settings, null, content)

    @Test
    fun showsTitleDescriptionBadgesAndAnswers() {
        val (binding, holder) = holder()
        val answers = listOf(PollAnswer("p", "a1", null, "Yes", 3, false), PollAnswer("p", "a2", null, "No", 1, false))
        // closed true shows the closed badge, anonymous false hides its badge, and maxVotes 3
        // shows the max-votes badge.
        holder.bind(widget(PollWidgetSettings("Lunch?", "Pick one", closed = true, anonymous = false, maxVotes = 3, showResults = true),
            PollContent(4, answers, true)), 0)

        assertEquals("Lunch?", binding.title.text.toString())
        assertEquals("Pick one", binding.description.text.toString())
        assertEquals(View.VISIBLE, binding.pollClosed.visibility)
        assertEquals(View.GONE, binding.anonymous.visibility)
        assertEquals(View.VISIBLE, binding.maxVotes.visibility)
        // The two answers in the content become two adapter items.
        assertEquals(2, binding.answerList.adapter!!.itemCount)
    }

    @Test
    fun anOpenSingleChoicePollWithoutContentHasNoBadgesAndNoAnswers() {
        val (binding, holder) = holder()
        // closed null binds like an open poll, maxVotes 1 hides the max-votes badge, and null
        // content leaves the list without an adapter.
        holder.bind(widget(PollWidgetSettings("Q", null, closed = null, anonymous = true, maxVotes = 1), null), 0)

        assertEquals(View.GONE, binding.pollClosed.visibility)
        assertEquals(View.VISIBLE, binding.anonymous.visibility)
        assertEquals(View.GONE, binding.maxVotes.visibility)
        assertNull(binding.answerList.adapter)
    }
}
