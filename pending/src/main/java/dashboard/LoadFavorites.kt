package dashboard

import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import app.event.details.EventRepositoryImpl

internal suspend fun DashboardViewModel.loadFavorites() {
    // eventRepository must be an EventRepositoryImpl, otherwise this cast throws.
    val upcomingEvents = (eventRepository as EventRepositoryImpl).loadUpcomingEvents()
    loadingState.value = false
    // An empty list removes section id 5.
    if (upcomingEvents.isNotEmpty()) {
        favoritesState.value = SectionUiState(
            data = upcomingEvents,
            isLoading = false,
        )
    } else {
        // Remove favorites section from the dashboard when there are no upcoming events
        sectionItems.emit(
            sectionItems.value.filter { it.id != 5 }
        )
    }
}
