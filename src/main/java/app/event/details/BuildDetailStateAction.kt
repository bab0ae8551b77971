/*
 * Turns one Event into the texts of its detail screen: it checks whether start and end fall on the
 * same day, derives time and date strings from that and the all-day flag, and writes them with
 * fixed labels into the view model's state. Formatting uses the default locale, and null formatter
 * results become empty strings.
 */
package app.event.details

import app.core.DateFormatHolder
import app.timeline.tracking.Event
import com.quaranix.messenger.android.feature.events.EventDetailViewModel
import com.quaranix.winside.engage.android.R
import java.util.Locale
import kotlinx.coroutines.flow.updateAndGet

internal class BuildDetailStateAction(
    private val event: Event,
    private val viewModel: EventDetailViewModel,
) {

    fun invoke() {
        val defaultLocale = Locale.getDefault()

        // Comparing day keys rather than timestamps makes 09:00 to 17:00 on one day same-day, but
        // makes an event that ends after midnight multi-day.
        val isSameDay = DateFormatHolder.dayKey(event.startDate, defaultLocale) == DateFormatHolder.dayKey(event.endDate, defaultLocale)

        // An all-day event shows no time, and a same-day event shows start and end together. A
        // multi-day event shows only the start here, and its end goes to endTime.
        val eventTime = when {
            event.allDay -> ""
            isSameDay -> {
                val formatStartTime = DateFormatHolder.formatTime(event.startDate, defaultLocale)
                val formatEndDate = DateFormatHolder.formatTime(event.endDate, defaultLocale)
                viewModel.getString(R.string.event_start_end_time, formatStartTime ?: "", formatEndDate ?: "")
            }

            else -> DateFormatHolder.formatTime(event.startDate, defaultLocale)
        }

        // Multi-day start dates get the "starts" wording, since a separate end date follows.
        val eventDate = if (!isSameDay) {
            val dateFormat = DateFormatHolder.formatDate(event.startDate, "EEEE, dd. MMM", defaultLocale)
            viewModel.getString(R.string.event_starts_date, dateFormat ?: "")
        } else {
            DateFormatHolder.formatDate(event.startDate, "EEEE, dd. MMM", defaultLocale)
        }

        val endTime = if (!isSameDay && !event.allDay) {
            DateFormatHolder.formatTime(event.endDate, defaultLocale)
        } else {
            ""
        }

        // This is null rather than empty when the event is same-day or has no end date, which
        // marks that no end line exists.
        val endDate = if (!isSameDay && event.endDate != null) {
            val dateFormat = DateFormatHolder.formatDate(event.endDate, "EEEE, dd. MMM", defaultLocale)
            viewModel.getString(R.string.event_ends_date, dateFormat ?: "")
        } else {
            null
        }

        // Replaces all listed fields in one atomic update; the returned state is unused.
        viewModel.eventDetailsState.updateAndGet { currentState ->
            currentState.copy(
                tabInfo = viewModel.getString(R.string.shared_info),
                tabTimeline = viewModel.getString(R.string.timeline_title),
                labelPrivate = viewModel.getString(R.string.shared_private),
                startDate = eventDate ?: "",
                labelPrivateInfo = viewModel.getString(R.string.event_private_info),
                labelAbout = viewModel.getString(R.string.event_description),
                labelAdmins = viewModel.getString(R.string.event_admins),
                labelOptions = viewModel.getString(R.string.event_options_label),
                shareEvent = viewModel.getString(R.string.timeline_share_label),
                labelHostedBy = viewModel.getString(R.string.event_hosted),
                labelLocation = viewModel.getString(R.string.event_location),
                labelReply = viewModel.getString(R.string.shared_reply),
                startTime = eventTime ?: "",
                endTime = endTime ?: "",
                endDate = endDate,
                labelParticipants = viewModel.getString(R.string.event_participants),
                attendingParticipants = viewModel.getQuantityString(R.plurals.event_joining_count, event.attendingCount, "${event.attendingCount}"),
            )
        }
    }
}
