/*
 * Loads subscribed pages and publishes them as the suggested content section state after clearing
 * the loading flag.
 */
package dashboard

import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import com.quaranix.messenger.android.io.persistence.data.Page

internal suspend fun DashboardViewModel.loadSuggestedContent() {
    val pages = pageRepository.loadPages(0, Page.Companion.PageLocalType.SUBSCRIBED, 12)
    sectionLoadingState.postValue(false)
    // Unlike the other loaders here, an empty list is still published and the section stays.
    suggestedContentState.value =
        SectionUiState(data = pages, isLoading = false)
}
