/*
 * Fetches upcoming events, clears the shared section loading flag, then either publishes the
 * events as loaded section state or drops the section from the dashboard list.
 */
package dashboard

import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import kotlinx.coroutines.flow.update
import app.event.details.EventRepository2 as EventRepositoryImpl

internal suspend fun DashboardViewModel.loadFavorites() {
    // The repository is cast to the aliased concrete type to reach loadUpcomingEvents.
    val upcomingEvents = (eventRepository as EventRepositoryImpl).loadUpcomingEvents()
    sectionLoadingState.postValue(false)
    if (upcomingEvents.isNotEmpty()) {
        eventsState.value = SectionUiState(
            data = upcomingEvents,
            isLoading = false,
        )
    } else {
        // Remove favorites section from the dashboard when there are no upcoming events
        dashboardSections.update { sections ->
            sections.filter { it.id != 5 }
        }
    }
}
