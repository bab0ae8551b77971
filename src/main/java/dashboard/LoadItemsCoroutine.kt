/*
 * Fetches the joined communities, releases the refresh spinner and replaces communitiesState with
 * the result; ScreenContent starts this while the My communities section lacks data.
 */
package dashboard

import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import com.quaranix.messenger.android.io.persistence.data.CommunityLocalType
import kotlinx.coroutines.flow.update

internal suspend fun DashboardViewModel.loadItems() {
        val trending = communityRepository.fetchCommunities(CommunityLocalType.JOINED)
        sectionLoadingState.postValue(false)
        communitiesState.update {
            SectionUiState(trending, isLoading = false)
        }
    }
