/*
 * Covers four SocialUiHelpers helpers: binding reaction and comment counts into an inflated
 * ReactionsBinding, picking reaction icons, formatting an event's date range, and retryIO's retry
 * loop.
 */
package app.social.ui

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.test.core.app.ApplicationProvider
import binding.ReactionsBinding
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.SocialReactionCount
import com.quaranix.winside.engage.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SocialUiHelpersTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * Each call inflates a fresh detached binding, so one bind's visibility changes do not carry
     * into the next check.
     */
    private fun inflate() = ReactionsBinding.inflate(LayoutInflater.from(context), null, false)

    private fun visible(binding: ReactionsBinding, id: Int) = binding.root.findViewById<View>(id).visibility

    @Test
    fun countsRowShowsReactionsForContactsAndCommentsForIncomingRequests() {
        val binding = inflate()
        var clicked = false
        // First flag true, second false, a like count of 3 and 4 comments; the lambda records that
        // the reactions area was clicked.
        SocialUiHelpers.bindReactionCounts(true, false, LikeCountResponse(count = 3), 4, binding, null, true) { clicked = true }

        // The counter shows the like count from LikeCountResponse as text.
        assertEquals("3", binding.root.findViewById<AppCompatTextView>(R.id.reactionsCounter).text.toString())
        assertEquals(View.VISIBLE, visible(binding, R.id.reactionsContent))
        // Comments show only for incoming requests.
        assertEquals(View.GONE, visible(binding, R.id.commentsContent))
        assertEquals(View.VISIBLE, visible(binding, R.id.view_reactions_comments_count))
        // One reaction and no per-type counts: a single LIKE icon.
        assertEquals(View.VISIBLE, visible(binding, R.id.firstIcon))
        assertEquals(View.GONE, visible(binding, R.id.secondIcon))
        binding.root.findViewById<View>(R.id.reactionsContent).performClick()
        assertEquals(true, clicked)

        // The same counts with the first flag false are expected to hide the whole counts row.
        val stranger = inflate()
        SocialUiHelpers.bindReactionCounts(false, false, LikeCountResponse(count = 3), 4, stranger, null, true) {}
        assertEquals(View.GONE, visible(stranger, R.id.view_reactions_comments_count))
    }

    @Test
    fun reactionIconsShowUpToThreeDistinctTypes() {
        val icons = List(3) { AppCompatImageView(context) }
        // Five entries with LIKE twice and one blank type; dropping the duplicate leaves LIKE,
        // HEART, blank and APPLAUSE, and with three slots APPLAUSE, the fourth distinct type, gets
        // none.
        val counts = listOf("LIKE", "LIKE", "HEART", "", "APPLAUSE").map { SocialReactionCount(it) }
        SocialUiHelpers.bindReactionIcons(Triple(icons[0], icons[1], icons[2]), LikeCountResponse(5, allReactionsByCount = counts), null, context)

        // LIKE, HEART and the blank type remain; the blank slot is hidden.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), icons.map { it.visibility })
    }

    @Test
    fun eventDateRangeShowsTimeOnlyForSingleDates() {
        // The default locale is set so day names, month names and the AM/PM marker come out in
        // English; it stays set for the rest of the JVM run.
        Locale.setDefault(Locale.US)
        // An empty end string gives a single date followed by its time.
        assertEquals(
            "Tue, 5. March 2024 · 2:30 PM",
            SocialUiHelpers.formatEventDateRange("2024-03-05T14:30:00", "", true),
        )
        // A different end gives both dates joined by a dash, without times.
        assertEquals(
            "Tue, 5. March 2024 - Thu, 7. March 2024",
            SocialUiHelpers.formatEventDateRange("2024-03-05T14:30:00", "2024-03-07T10:00:00", true),
        )
    }

    @Test
    fun retryIoRetriesIoFailuresUntilOneSucceeds() = kotlinx.coroutines.runBlocking {
        var calls = 0
        // Fails the first two calls with IOException and returns on the third, so with three
        // attempts the result is ok after exactly three calls.
        val result = SocialUiHelpers.retryIO(times = 3) {
            calls++
            if (calls < 3) throw IOException("down")
            "ok"
        }
        assertEquals("ok", result)
        assertEquals(3, calls)

        var refused = 0
        assertThrows(IOException::class.java) {
            // assertThrows takes a plain block, so the suspending call is wrapped in its own
            // runBlocking.
            kotlinx.coroutines.runBlocking {
                // shouldRetry answers false, so the first IOException is expected to escape after
                // a single call.
                SocialUiHelpers.retryIO(shouldRetry = { false }) {
                    refused++
                    throw IOException("down")
                }
            }
        }
        assertEquals(1, refused)
    }
}
