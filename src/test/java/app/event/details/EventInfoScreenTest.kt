/*
 * Renders the event details screen in Compose under Robolectric and checks what it shows for an
 * event passed in as a navigation argument. Each test stores an event through the network fixture,
 * loads it back with the repository and hands the loaded object to show(). show() builds the view
 * model from a SavedStateHandle and sets the screen as content. Assertions wait for text nodes
 * because the screen fills in after composition. tearDown closes the database and stops the
 * fixture after every test.
 */
package app.event.details

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import app.attachments.UrlOpener
import app.core.AnalyticsTracker
import app.core.BaseUrlResolver
import app.network.NetworkFixture
import base.FeatureManager
import coil.ImageLoader
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.feature.events.EventDetailViewModel
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class EventInfoScreenTest {

    @get:Rule
    val compose = createComposeRule()

    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }
    /**
     * Main-thread queries are allowed because the tests call the repository from the test thread
     * inside runBlocking.
     */
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()
    private val translations = TranslationsRepository(net.context.resources, { emptyMap() })
    private val repository = EventRepository2(net.api, db, translations)

    @After
    fun tearDown() {
        db.close()
        net.stop()
    }

    /**
     * Puts the arguments into the SavedStateHandle the view model reads, so an empty map means no
     * event argument at all; the model is returned so a test can inspect its state.
     */
    private fun show(arguments: Map<String, Any?>): EventDetailViewModel {
        val model = EventDetailViewModel(
            repository, FeatureManager(net.prefs), AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
            translations, SavedStateHandle(arguments),
        )
        compose.setContent {
            EventInfoScreen(model, { BaseUrlResolver(net.context, net.prefs) }, { ImageLoader(net.context) }, { object : UrlOpener {} })
        }
        return model
    }

    @Test
    fun theEventFromTheArgumentsShowsItsDateLabelsAndAdmins() {
        val cy = net.backend.addUser("cy", "pw")
        net.backend.putEvent("e1", "summer", "Summer party", "2099-07-01T18:00:00", "2099-07-01T23:00:00", admins = setOf(cy))
        // The non-null assertion fails the test early if the stored event cannot be loaded back.
        val event = runBlocking { repository.loadEventDetails("e1")!! }

        show(mapOf("event_details" to event))

        // Waits up to ten seconds for the admin's name, so the date and labels below are checked
        // on a filled screen.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("cy").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Wednesday, 01. Jul").assertExists()
        compose.onNodeWithText("Private event").assertExists()
        compose.onNodeWithText("Admins").assertExists()

        // A tapped admin opens their profile.
        compose.onNodeWithText("cy").performClick()
        // The tap is checked through the next activity started on the application, whose contactId
        // extra must equal the id addUser returned.
        val opened = org.robolectric.Shadows.shadowOf(net.context.applicationContext as android.app.Application).nextStartedActivity
        org.junit.Assert.assertEquals(cy, opened.getStringExtra("contactId"))
    }

    /** An event the server sends without an end shows its start and no "Ends" line. */
    @Test
    fun anEventWithoutAnEndShowsNoEndLine() {
        net.backend.putEvent("e2", "open", "Open house", "2099-07-01T18:00:00", null)
        show(mapOf("event_details" to runBlocking { repository.loadEventDetails("e2")!! }))

        compose.waitUntil(10_000) { compose.onAllNodesWithText("Starts Wednesday, 01. Jul").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Ends", substring = true).assertCountEquals(0)
    }

    @Test
    fun withoutAnEventNothingIsShownOrLoaded() {
        val model = show(emptyMap())

        compose.waitForIdle()
        compose.onAllNodesWithText("Admins").assertCountEquals(0)
        // With no event argument, the model's start date stays blank, which shows nothing was
        // loaded into it.
        org.junit.Assert.assertEquals("", model.eventDetails.value.startDate)
    }
}
