package dashboard

import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import kotlinx.coroutines.flow.update

suspend fun DashboardViewModel.loadItems() {
        val trending = communityRepository.fetchCommunities()
        // Reached only after the fetch returns; a thrown exception leaves isLoading unchanged.
        isLoading.value = false
        sectionState.update {
            SectionUiState(trending, isUnavailable = false)
        }
    }
