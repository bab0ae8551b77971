package app.event.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import app.attachments.UrlOpener
import app.core.BaseUrlResolver
import app.social.ui.SocialUiHelpers
import coil.ImageLoader
import com.quaranix.messenger.android.feature.events.EventDetailViewModel
import com.quaranix.messenger.android.io.model.receive.EventsParticipantsResponse
import events.EventTranslations

/**
 * The info tab of an event: the event from the arguments with its dates and labels
 * ([BuildDetailStateAction]) and its participants ([LoadParticipantsAction]); without an event
 * nothing is shown and nothing loads. The link handler, image loader and URL formatter are read
 * through their providers (the screen's [ValueProvider]s).
 */
@Composable
fun EventInfoScreen(
    viewModel: EventDetailViewModel,
    imageUrlFormatter: () -> BaseUrlResolver?,
    imageLoader: () -> ImageLoader,
    urlOpener: () -> UrlOpener,
) {
    val event = viewModel.event ?: return
    LaunchedEffect(event) {
        BuildDetailStateAction(event, viewModel).invoke()
        LoadParticipantsAction(viewModel, event.id.orEmpty()).invoke()
    }
    val details by viewModel.eventDetails.collectAsState()
    val texts = remember { derivedStateOf { details.toTranslations() } }
    @Suppress("UNCHECKED_CAST")
    val attendees = viewModel.attendees.observeAsState(emptyList()) as State<List<EventsParticipantsResponse>>
    @Suppress("UNCHECKED_CAST")
    val admins = viewModel.guests.observeAsState(emptyList()) as State<List<EventsParticipantsResponse>>
    val activity = androidx.compose.ui.platform.LocalContext.current as? android.app.Activity
    // A tapped admin opens their profile.
    SocialUiHelpers.eventDetailsSection(
        event, urlOpener, texts, imageLoader, imageUrlFormatter, false, attendees, admins,
        { admin -> activity?.let { app.navigation.Navigator(it).openUserProfile(admin.id, admin.displayName, null) } }, {},
    )
}

private fun EventDetailState.toTranslations() = EventTranslations(
    startDate = startDate, startTime = startTime, endDate = endDate, endTime = endTime, locationLabel = labelLocation,
    privateLabel = labelPrivate, privateInfoLabel = labelPrivateInfo, participantsAdminsLabel = labelParticipants, participantsLabel = attendingParticipants,
    aboutLabel = labelAbout, hostedByLabel = labelHostedBy, adminsLabel = labelAdmins, shareEventLabel = shareEvent,
    optionsLabel = labelOptions,
)
