/*
 * Tests PollAnswerAdapter's binding and its vote flow. The listener records each vote and unvote
 * as a line in sent and keeps its WidgetCallback, so the test decides when a call finishes by
 * calling done(). A shared processing MutableLiveData is true while a call is pending. While it is
 * true, changes to the check boxes send nothing.
 */
package poll

import android.view.View
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.PollAnswer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PollAnswerAdapterTest {
    /**
     * Runs LiveData updates on the calling thread, so processing.value can be read right after a
     * box changes.
     */
    @get:Rule
    val instant = InstantTaskExecutorRule()

    private val sent = mutableListOf<String>()
    private val callbacks = mutableListOf<WidgetCallback>()
    private val listener = object : PollVoteUpdateListener {
        override fun vote(position: Int, pollId: String, answerId: String, callback: WidgetCallback, anonymous: Boolean) {
            sent += "vote $position $pollId $answerId"
            callbacks += callback
        }

        override fun unvote(pollId: String, answerId: String, voteId: String?, position: Int, callback: WidgetCallback) {
            sent += "unvote $position $pollId $answerId $voteId"
            callbacks += callback
        }
    }
    /**
     * a1 "Yes" has a count of 3 and no vote id. a2 "No" has vote id v2, no count and a true flag,
     * which binds as a checked box.
     */
    private val answers = listOf(PollAnswer("p", "a1", null, "Yes", 3, false), PollAnswer("p", "a2", "v2", "No", null, true))

    private fun bind(adapter: PollAnswerAdapter, row: Int): PollAnswerViewHolder {
        // onCreateViewHolder is given a RecyclerView with a layout manager as the parent; the view
        // type is 0.
        val holder = adapter.onCreateViewHolder(RecyclerView(ApplicationProvider.getApplicationContext()).apply { layoutManager = LinearLayoutManager(context) }, 0)
        adapter.onBindViewHolder(holder, row)
        return holder as PollAnswerViewHolder
    }

    @Test
    fun checksSendVotesOneAtATimeAndShowResults() {
        val processing = MutableLiveData(false)
        // 12 becomes the progress bar's maximum and 7 the position passed in every listener call.
        val adapter = PollAnswerAdapter(12, answers, listener, false, false, true, false, 7, processing)
        val yes = bind(adapter, 0)
        val no = bind(adapter, 1)

        assertEquals(2, adapter.itemCount)
        assertEquals("Yes", yes.binding.answerText.text.toString())
        assertEquals(View.VISIBLE, yes.binding.voteCount.visibility)
        // The bar shows a1's count: 3 out of 12.
        assertEquals(3, yes.binding.progressBar.progress)
        assertEquals(12, yes.binding.progressBar.max)
        assertFalse(yes.binding.checkBox.isChecked)
        assertTrue(no.binding.checkBox.isChecked)

        yes.binding.checkBox.isChecked = true
        // Checking Yes sent a vote, so processing is true until its callback is done.
        assertTrue(processing.value!!)
        no.binding.checkBox.isChecked = false // ignored while the vote is under way
        // single() proves the uncheck of No sent nothing; done() clears processing.
        callbacks.single().done()
        assertFalse(processing.value!!)
        // No's box was left unchecked by the ignored change, so checking it again sends a vote for
        // a2.
        no.binding.checkBox.isChecked = true
        callbacks.last().done()
        yes.binding.checkBox.isChecked = false

        // The unvote of a1 carries a1's vote id, which is null.
        assertEquals(listOf("vote 7 p a1", "vote 7 p a2", "unvote 7 p a1 null"), sent)
    }

    @Test
    fun aPollAlreadyVotedOnTakesNoChecksAndHidesCountsWithoutResults() {
        // With these flags the boxes are disabled, counts are hidden and each bar is drawn full.
        val adapter = PollAnswerAdapter(12, answers, listener, true, false, false, false, 0, MutableLiveData(false))
        val no = bind(adapter, 1)

        assertFalse(no.binding.checkBox.isEnabled)
        assertEquals(View.GONE, no.binding.voteCount.visibility)
        // No has no count, yet its bar reads 100 out of 100 rather than reflecting a count.
        assertEquals(100, no.binding.progressBar.progress)
        assertEquals(100, no.binding.progressBar.max)
    }
}
