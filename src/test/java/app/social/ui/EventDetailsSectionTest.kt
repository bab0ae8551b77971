/*
 * Renders SocialUiHelpers.eventDetailsSection in a Compose test rule with fixed label texts and
 * checks which rows appear for a private event without a place and a named host, and for a public
 * event with a place and an unnamed host. event builds an Event positionally where only place,
 * public flag and host vary; show wraps it with no-op collaborators and empty participant lists.
 */
package app.social.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import app.attachments.UrlOpener
import app.timeline.tracking.Event
import coil.ImageLoader
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import events.EventTranslations
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventDetailsSectionTest {

    @get:Rule
    val compose = createComposeRule()

    /**
     * Every label text differs, so each row can be found, or counted as absent, by its text alone.
     */
    private val texts = EventTranslations(
        startDate = "Tue, 5 March", locationLabel = "Location", privateLabel = "Private event",
        privateInfoLabel = "Only invited", aboutLabel = "About", hostedByLabel = "Hosted by", adminsLabel = "Admins",
        shareEventLabel = "Share event", optionsLabel = "Options",
    )

    /**
     * Only place, isPublic and host vary between tests; every other positional argument is fixed,
     * including the start string and the title.
     */
    private fun event(place: String?, isPublic: Boolean, host: SenderItemResponse?) = Event(
        "e1", null, null, 0, 0, null, "Summer party", null, null, null, null, null, false, "Summer party", place,
        "", "2024-03-05T14:00:00", null, null, false, false, false, null, 0, isPublic, null, null, host,
    )

    private fun show(event: Event) = compose.setContent {
        // One empty participants state is passed for both participant lists the section takes.
        val none = mutableStateOf(emptyList<com.quaranix.messenger.android.io.model.receive.EventsParticipantsResponse>())
        SocialUiHelpers.eventDetailsSection(
            event, { object : UrlOpener { override fun openUrl(url: String) = Unit } }, mutableStateOf(texts),
            { ImageLoader(androidx.test.core.app.ApplicationProvider.getApplicationContext()) }, { null }, false, none, none, {}, {},
        )
    }

    @Test
    fun aPrivateEventWithoutPlaceShowsThePrivateRowAndItsHostButNoLocation() {
        // An empty place string and isPublic false: the private row and the named host are
        // expected, the location row is not.
        show(event(place = "", isPublic = false, host = SenderItemResponse("u1", displayName = "Ada")))

        compose.onNodeWithText("Private event").assertExists()
        compose.onNodeWithText("Hosted by").assertExists()
        compose.onNodeWithText("Ada").assertExists()
        compose.onAllNodesWithText("Location").assertCountEquals(0)
        // Sharing is off, so neither the options label nor the share row shows.
        compose.onAllNodesWithText("Share event").assertCountEquals(0)
    }

    @Test
    fun aPublicEventWithAPlaceShowsTheLocationAndNoHostWithoutAName() {
        // The host has an id but no display name, and the test expects no Hosted by row for it.
        show(event(place = "Main hall", isPublic = true, host = SenderItemResponse("u1")))

        compose.onNodeWithText("Location").assertExists()
        compose.onAllNodesWithText("Private event").assertCountEquals(0)
        // Public, so the private row is absent as well.
        compose.onAllNodesWithText("Hosted by").assertCountEquals(0)
    }
}
