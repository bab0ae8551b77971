/*
 * Exercises the event feature against a NetworkFixture backend and an in-memory Room database
 * under Robolectric. Each test seeds events on net.backend, signs in, and then drives
 * EventRepository2 either directly or through EventDetailViewModel, EventListViewModel,
 * LoadParticipantsAction and SaveEventStatusAction. Answers go through updateEventStatus, and the
 * backend records them per user, so tests read them back with eventStatusOf. Before reading a
 * model's LiveData, tests idle the main Looper. The last test calls EventRemoteMediator by hand
 * with built PagingStates and checks the rows it writes to the event table.
 */
package com.quaranix.messenger.android.feature.events

import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.AnalyticsTracker
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import app.event.details.EventRemoteMediator
import app.event.details.EventRepository2
import app.event.details.LoadParticipantsAction
import app.event.details.SaveEventStatusAction
import app.network.NetworkFixture
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.model.EventStatus
import com.quaranix.messenger.android.io.model.receive.EventsParticipantsResponse
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class EventViewModelsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own backend and database;
     * tearDown closes both. Main-thread queries are allowed because the tests query from inside
     * runBlocking on the test thread.
     */
    private val net = NetworkFixture()
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
        .allowMainThreadQueries().build()
    private val translations = TranslationsRepository(net.context.resources, { emptyMap() })
    private val repository = EventRepository2(net.api, db, translations)
    /**
     * Dispatchers.Unconfined starts the tracker's coroutines in the calling thread instead of on a
     * pool.
     */
    private val tracker = AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI())
    /**
     * Ada is the user that signInWithCode leaves signed in. The tests check her answers and her
     * attendance under this id.
     */
    private val adaId = net.backend.addUser("ada", "pw")

    @After
    fun tearDown() {
        db.close()
        net.stop()
    }

    /**
     * Each test seeds its events before calling this, and the API context is set before the code
     * sign-in.
     */
    private fun signIn() {
        net.useApiContext()
        net.signInWithCode()
    }

    /**
     * The detail model reads its target from the "eventIdOrSlug" key, so a test can pass either an
     * event id or a slug.
     */
    private fun details(idOrSlug: String) = EventDetailViewModel(
        repository, FeatureManager(net.prefs), tracker, translations, SavedStateHandle(mapOf("eventIdOrSlug" to idOrSlug)),
    )

    @Test
    fun upcomingEventsAreThoseAnsweredYesOrMaybeThatHaveNotEnded() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00")
        net.backend.putEvent("e2", "maybe", "Quiz", "2099-08-01T18:00:00", "2099-08-01T20:00:00")
        net.backend.putEvent("e3", "no", "Run", "2099-09-01T08:00:00", "2099-09-01T10:00:00")
        net.backend.putEvent("e4", "past", "Old fair", "2000-01-01T08:00:00", "2000-01-01T10:00:00")
        signIn()
        val model = EventListViewModel(Dispatchers.Unconfined, repository, tracker, translations)
        runBlocking {
            val answers = mapOf("e1" to EventStatus.ATTENDING, "e2" to EventStatus.MAYBE_ATTENDING,
                "e3" to EventStatus.NOT_ATTENDING, "e4" to EventStatus.ATTENDING)
            // updateEventStatus takes a loaded event rather than an id, so each event is fetched
            // first.
            answers.forEach { (id, status) -> repository.updateEventStatus(repository.loadEventDetails(id)!!, status) }

            // Summer party (July) comes before Quiz (August), which matches their start times.
            assertEquals(listOf("Summer party", "Quiz"), model.eventRepository.loadUpcomingEvents().map { it.name })
        }
    }

    @Test
    fun detailsLoadBySlugAndAChangedAnswerIsStoredAndReturned() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00")
        signIn()
        val model = details("summer")
        runBlocking {
            val event = model.eventRepository.loadEventDetails(model.eventIdOrSlug)!!
            assertEquals("Summer party", event.name)
            assertNull(event.status)

            val updated = model.eventRepository.updateEventStatus(event, EventStatus.MAYBE_ATTENDING)!!

            assertEquals(EventStatus.MAYBE_ATTENDING, updated.status)
            // The backend keeps the answer as the enum's name.
            assertEquals("MAYBE_ATTENDING", net.backend.eventStatusOf("e1", adaId))
            // Of the three answers, removeMaybe drops MAYBE_ATTENDING and keeps the other two in
            // order. The cast reaches getStatusOptions, which is declared on EventRepository2.
            assertEquals(listOf(EventStatus.ATTENDING, EventStatus.NOT_ATTENDING),
                (model.eventRepository as EventRepository2).getStatusOptions(removeMaybe = true).map { it.value })
            assertEquals("Maybe", repository.getStatusLabel(updated.status))
        }
    }

    @Test
    fun anUnknownEventGivesNoDetailsAndItsAnswerIsRefused() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00")
        signIn()
        val model = details("winter")
        runBlocking {
            val known = model.eventRepository.loadEventDetails("e1")!!
            assertNull(model.eventRepository.loadEventDetails(model.eventIdOrSlug))
            assertNull(model.eventRepository.updateEventStatus(known.copy(id = "gone"), EventStatus.ATTENDING))
            assertNull(net.backend.eventStatusOf("e1", adaId))
        }
    }

    @Test
    fun participantsSplitIntoThoseAttendingAndTheAdmins() {
        val cy = net.backend.addUser("cy", "pw")
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00", admins = setOf(cy))
        signIn()
        val model = details("e1")
        runBlocking {
            repository.updateEventStatus(repository.loadEventDetails("e1")!!, EventStatus.ATTENDING)
            LoadParticipantsAction(model, "e1").invoke()
        }
        // Idling the main Looper lets the values posted by the action reach the LiveData before
        // the asserts.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(listOf(adaId), model.attendees.value!!.map { (it as EventsParticipantsResponse).id })
        assertEquals(listOf(cy), model.guests.value!!.map { (it as EventsParticipantsResponse).id })
    }

    @Test
    fun theAdminsComeByTheNameTheyGoBy() {
        val zoe = net.backend.addUser("zoe", "pw")
        val bob = net.backend.addUser("bob", "pw")
        net.backend.putProfile(zoe, mapOf("displayName" to "Abby"))
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00", admins = setOf(bob, zoe))
        signIn()
        val model = details("e1")
        runBlocking { LoadParticipantsAction(model, "e1").invoke() }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(listOf(zoe, bob), model.guests.value!!.map { (it as EventsParticipantsResponse).id })
    }

    @Test
    fun aSavedAnswerPublishesTheStoredEventAndARefusedOneNothing() {
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00")
        signIn()
        val model = details("e1")
        runBlocking {
            val event = repository.loadEventDetails("e1")!!
            SaveEventStatusAction(model, event.copy(id = "gone"), EventStatus.ATTENDING).invoke()
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            // Still the event as the screen loaded it, without an answer.
            assertNull(model.errorMessage.value?.status)

            SaveEventStatusAction(model, event, EventStatus.NOT_ATTENDING).invoke()
        }
        // The second save is also idled before its result is read from errorMessage.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(EventStatus.NOT_ATTENDING, model.errorMessage.value?.status)
    }

    @OptIn(ExperimentalPagingApi::class)
    @Test
    fun theListMediatorStoresPagesOfAttendedEventsAndStopsAfterTheLast() {
        (1..3).forEach { net.backend.putEvent("e$it", "s$it", "Event $it", "2099-0$it-01T18:00:00", "2099-0$it-01T20:00:00") }
        net.backend.putEvent("e4", "s4", "Unanswered", "2099-04-01T18:00:00", "2099-04-01T20:00:00")
        signIn()
        val mediator = EventRemoteMediator(net.api, db, EventStatus.ATTENDING)
        // Reads the stored names sorted by name. List(c.count) moves the cursor one step per row
        // before reading it.
        fun storedNames() = db.query("SELECT name FROM event ORDER BY name", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        runBlocking {
            (1..3).forEach { repository.updateEventStatus(repository.loadEventDetails("e$it")!!, EventStatus.ATTENDING) }
            // Loading and answering the events may write them locally, so the tables are emptied
            // and only the mediator's writes are checked.
            db.clearAllTables()

            // With a page size of 2, the refresh stores Event 1 and Event 2 and reports that more
            // pages remain.
            val first = mediator.load(LoadType.REFRESH, PagingState(emptyList(), null, PagingConfig(2), 0))
            assertEquals(false, (first as RemoteMediator.MediatorResult.Success).endOfPaginationReached)
            assertEquals(listOf("Event 1", "Event 2"), storedNames())

            // This page stands for the last loaded page: its last item is e2 and its next key is
            // 1. The append then stores Event 3 and reports the end of pagination.
            val page = PagingSource.LoadResult.Page(listOf(repository.loadEventDetails("e2")!!), null, 1)
            val last = mediator.load(LoadType.APPEND, PagingState(listOf(page), null, PagingConfig(2), 0))
            assertEquals(true, (last as RemoteMediator.MediatorResult.Success).endOfPaginationReached)
            assertEquals(listOf("Event 1", "Event 2", "Event 3"), storedNames())
        }
    }
}
