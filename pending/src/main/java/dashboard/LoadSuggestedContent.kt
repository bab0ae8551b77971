package dashboard

import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel

internal suspend fun DashboardViewModel.loadSuggestedContent() {
    val pages = pageRepository.loadPages()
    loadingState.value = false
    // This section is always shown; an empty page list does not remove it.
    suggestedContentState.value =
        SectionUiState(data = pages, isLoading = false)
}
