/*
 * Tests the events list screen on Robolectric with Compose, against a fixture backend seeded with
 * one past and two coming events; one coming event asks for a definite answer. The init block
 * installs an ActivityInjector on BaseActivity before the compose rule launches the activity. The
 * activity thus gets the fixture's preferences and a view model built on an in-memory database and
 * the fixture API, and stop clears the injector again. The tests cover which events are listed,
 * the answer sheet and what it sends, reloading when the screen resumes, paging at the list's end,
 * and opening an event's details.
 */
package com.quaranix.messenger.android.feature.events

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.room.Room
import app.base.ActivityInjector
import app.base.BaseActivity
import app.core.AnalyticsTracker
import app.event.details.EventRepository2
import app.network.NetworkFixture
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import translations.TranslationsRepository

/** The events screen lists the coming events with the user's answer; an answer button stores a new one. */
@RunWith(RobolectricTestRunner::class)
class EventListActivityTest {

    /**
     * Seeded before the activity starts. The license flag lets analytics be flushed, and the 2001
     * event is over, so it must never be listed.
     */
    private val net = NetworkFixture().apply {
        useApiContext()
        signInWithCode()
        prefs.settings.getBoolean("coyo_analytics_license_available").set(true)
        backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00")
        backend.putEvent("e0", "past", "Old party", "2001-07-01T18:00:00", "2001-07-01T23:00:00")
        backend.putEvent("e2", "board", "Board meeting", "2099-08-01T09:00:00", "2099-08-01T10:00:00", requestDefiniteAnswer = true)
    }
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()
    private val mixpanel = MixpanelAPI()

    /**
     * Runs in the constructor, before the rule's activity is launched. The injector is a static
     * hook, so stop resets it to null to keep it out of other tests.
     */
    init {
        BaseActivity.injector = ActivityInjector { activity, _ ->
            activity.appPreferences = net.prefs
            val translations = TranslationsRepository(net.context.resources, { emptyMap() })
            // Requesting the class through this factory stores the built view model in the
            // activity's store, so a later lookup of the same class there gets the one built on
            // the test's repository and tracker.
            ViewModelProvider.create(activity.viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
                    EventListViewModel(Dispatchers.IO, EventRepository2(net.api, db, translations),
                        AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, mixpanel), translations) as T
            })[EventListViewModel::class]
        }
    }

    // The v2 rule collects the screen's flows on the test thread, as a device does on its main thread.
    @get:Rule
    val compose = createAndroidComposeRule<EventListActivity>()

    /** The answer button under the event [name] (the list's rows are siblings in the semantics tree). */
    private fun replyButtonOf(name: String): SemanticsNodeInteraction {
        val top = compose.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top
        val replies = compose.onAllNodesWithText("Reply")
        val tops = replies.fetchSemanticsNodes().map { it.boundsInRoot.top }
        // Worked through: with rows whose names sit at tops 100 and 300 and Reply buttons at tops
        // 180 and 380, the row at 100 gets the button at 180, the nearest one below its name. This
        // holds only while each button lies under its own event's text.
        return replies[tops.indices.filter { tops[it] > top }.minBy { tops[it] }]
    }

    @After
    fun stop() {
        BaseActivity.injector = null
        db.close()
        net.stop()
    }

    @Test
    fun comingEventsShowWithTheirAnswerAndAnAnswerPickedInTheSheetIsSentAndShown() {
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Summer party").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Events").assertExists()
        assertEquals(0, compose.onAllNodesWithText("Old party").fetchSemanticsNodes().size)
        // The start shows as a date, not as the server's ISO text.
        compose.onNodeWithText("Wednesday, 01. Jul").assertExists()
        // No Maybe shows before the sheet opens; after answering, the count is checked again, when
        // the answered event's button shows Maybe.
        assertEquals(0, compose.onAllNodesWithText("Maybe").fetchSemanticsNodes().size)
        // The screen view is flushed once under change_state, with Event List as its state name.
        assertEquals("Event List", mixpanel.flushed.single { it.first == "change_state" }.second!!.getString("stateName"))

        // The answer button opens the sheet with the three answers.
        replyButtonOf("Summer party").performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Not attending").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Attending").assertExists()
        compose.onNodeWithText("Maybe").performClick()

        // The answer is confirmed on the backend first, then on screen: a closed sheet leaves no
        // Not attending, and the only Maybe left is the answered event's button.
        net.waitFor { net.backend.eventStatusOf("e1", net.userId) == "MAYBE_ATTENDING" }
        // The sheet closes and the event's button shows the new answer.
        compose.waitUntil(30_000) {
            compose.onAllNodesWithText("Not attending").fetchSemanticsNodes().isEmpty() &&
                compose.onAllNodesWithText("Maybe").fetchSemanticsNodes().size == 1
        }
        // One Reply remains because the board meeting still has no answer.
        assertEquals(1, compose.onAllNodesWithText("Reply").fetchSemanticsNodes().size)
    }

    @Test
    fun anEventOverEarlierTodayIsNotAComingOne() {
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Summer party").fetchSemanticsNodes().isNotEmpty() }
        // Both times are formatted in UTC: the new event started an hour ago and ended a second
        // ago, so it is over yet from today.
        val utc = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
        val now = System.currentTimeMillis()
        net.backend.putEvent("e4", "run", "Morning run", utc.format(now - 3_600_000), utc.format(now - 1_000))
        net.backend.putEvent("e3", "fair", "Autumn fair", "2099-09-01T09:00:00", "2099-09-01T17:00:00")

        // Stepping down to STARTED and back up to RESUMED acts as a return to the screen, which
        // makes the list load again.
        compose.activityRule.scenario.moveToState(androidx.lifecycle.Lifecycle.State.STARTED)
        compose.activityRule.scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
        // The wait reads the repository, since the later event proves the reload finished even if
        // its row is off screen.
        compose.waitUntil(30_000) { compose.activity.viewModel.eventRepository.events.value.any { it.name == "Autumn fair" } }
        // The list keeps its first row in place; the rows above it are seen by scrolling up.
        compose.onNode(androidx.compose.ui.test.hasScrollToIndexAction()).performScrollToIndex(0)
        // Even with the top row in view, the event that ended earlier today is absent.
        assertEquals(0, compose.onAllNodesWithText("Morning run").fetchSemanticsNodes().size)
    }

    /** Scrolled to its end, the list adds the next page of events: each coming event once, in order. */
    @Test
    fun theListsEndLoadsTheNextPage() {
        (10..30).forEach { net.backend.putEvent("m$it", "meetup$it", "Meetup $it", "2099-10-${it}T09:00:00", "2099-10-${it}T10:00:00") }
        // Back on the screen, the list loads again with them.
        compose.activityRule.scenario.moveToState(androidx.lifecycle.Lifecycle.State.STARTED)
        compose.activityRule.scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
        val events = compose.activity.viewModel.eventRepository.events
        // The 21 meetups plus the two seeded coming events make 23, but the first load stops at
        // 20, so scrolling to index 19, the last loaded row, must fetch the next page.
        compose.waitUntil(30_000) { events.value.size == 20 }
        compose.onNode(androidx.compose.ui.test.hasScrollToIndexAction()).performScrollToIndex(19)
        compose.waitUntil(30_000) { events.value.size > 20 }
        // Order follows start time: July, August, then October 10 to 30, with no row repeated
        // across the page boundary.
        assertEquals(listOf("Summer party", "Board meeting") + (10..30).map { "Meetup $it" }, events.value.map { it.name })
    }

    @Test
    fun anEventAskingForADefiniteAnswerOffersNoMaybe() {
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Board meeting").fetchSemanticsNodes().isNotEmpty() }

        replyButtonOf("Board meeting").performClick()

        compose.waitUntil(30_000) { compose.onAllNodesWithText("Not attending").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Attending").assertExists()
        // The board meeting was seeded with requestDefiniteAnswer, so its sheet lacks the third
        // answer.
        compose.onNodeWithText("Maybe").assertDoesNotExist()
    }

    @Test
    fun theListLoadsAgainWhenTheScreenComesBack() {
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Summer party").fetchSemanticsNodes().isNotEmpty() }
        // The new event has no end (the server sends none for some): it is listed while its start is ahead.
        net.backend.putEvent("e3", "fair", "Autumn fair", "2099-09-01T09:00:00", null)

        compose.activityRule.scenario.moveToState(androidx.lifecycle.Lifecycle.State.STARTED)
        compose.activityRule.scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Autumn fair").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aTapOnAnEventOpensItsDetails() {
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Summer party").fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithText("Summer party").performClick()
        // waitForIdle lets the click start the details activity before Robolectric's record of
        // started activities is read.
        compose.waitForIdle()

        val started = Shadows.shadowOf(compose.activity).nextStartedActivity
        assertEquals(EventDetailsActivity::class.java.name, started.component?.className)
        // The event is passed by its id, e1, rather than its slug.
        assertEquals("e1", started.getStringExtra("eventIdOrSlug"))
    }
}
