/*
 * Robolectric and Compose tests that host a real TimelineFragment against the fake backend of
 * NetworkFixture. Each test stores a praise timeline item authored by the signed-in user, naming
 * one praised colleague. The test waits for the feed to render the name, then checks the reason
 * text. It then checks either that tapping the name opens that colleague's details screen, or that
 * a shared praise is still bound as a post row. The fixture is built fresh for each test instance
 * and is stopped together with Koin afterwards.
 */
package app.timeline

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A praise row of the feed: its head names the praise and the praised colleagues; a tap on one opens their profile. */
@RunWith(RobolectricTestRunner::class)
class TimelinePraiseHeaderTest {
    /**
     * createEmptyComposeRule launches no activity. The composition under test lives inside the
     * fragment that each test adds to its own host activity.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    /**
     * Steps run in this order: switch to the API context, sign in with a code, store the fixture's
     * user id in prefs, then sign the session into the application's shared prefs storage.
     */
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); prefs.setUserId(userId); signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        // stopKoin clears the global Koin context. Without it, the next test's application would
        // find Koin already started.
        stopKoin()
    }

    @Test
    fun aPraiseRowNamesThePraisedAndATapOpensTheirProfile() {
        val uma = net.backend.addUser("uma", "pw")
        // praisedSenders lists the colleague under the display name "Uma", and data.praise.reason
        // holds the text the row must show.
        net.backend.addTimelineItem(mapOf("id" to "praise-item", "typeName" to "timeline-item", "itemType" to "praise",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "praisedSenders" to listOf(mapOf("id" to uma, "displayName" to "Uma")),
            "data" to mapOf("praise" to mapOf("reason" to "for the help"))))
        val host = Robolectric.buildActivity(TimelineFragmentTest.HostActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, TimelineFragment()).commitNow()

        // The feed loads asynchronously. This polls for up to 20 seconds, and runCatching turns
        // each failed assertExists into false so the wait continues.
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("Uma").assertExists() }.isSuccess }
        compose.onNodeWithText("for the help").assertExists()
        compose.onNodeWithText("Uma").performClick()
        // nextStartedActivity returns the intent fired by the tap. Its component must be
        // ContactDetailsActivity, and "contactId" must carry the praised user's id.
        shadowOf(host).nextStartedActivity.let {
            assertEquals(ContactDetailsActivity::class.java.name, it.component!!.className)
            assertEquals(uma, it.getStringExtra("contactId"))
        }
    }

    @Test
    fun aSharedPraiseRowNamesThePraisedToo() {
        val uma = net.backend.addUser("uma", "pw")
        // This is the same praise item plus a relevantShare pointing at an original post by the
        // praised colleague, so the row is a shared praise.
        net.backend.addTimelineItem(mapOf("id" to "shared-praise", "typeName" to "timeline-item", "itemType" to "praise",
            "author" to mapOf("id" to net.userId), "created" to 1L, "modified" to 1L, "praisedSenders" to listOf(mapOf("id" to uma, "displayName" to "Uma")),
            "data" to mapOf("praise" to mapOf("reason" to "for the help")),
            "relevantShare" to mapOf("id" to "original", "author" to mapOf("id" to uma), "data" to mapOf("message" to "the original"))))
        val host = Robolectric.buildActivity(TimelineFragmentTest.HostActivity::class.java).setup().get()
        val feed = TimelineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()

        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("Uma").assertExists() }.isSuccess }
        compose.onNodeWithText("for the help").assertExists()
        // The feed's RecyclerView is looked up in the fragment's own view, under the app's R, so
        // the holder at a position can be inspected.
        val rows = feed.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.quaranix.winside.engage.android.R.id.timelineFragmentRecyclerView)
        // Position 0 must still be bound by TimelinePostViewHolder even though the item carries a
        // share.
        assertTrue(rows.findViewHolderForAdapterPosition(0) is TimelinePostViewHolder)
    }
}
