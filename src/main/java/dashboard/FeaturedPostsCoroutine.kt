/*
 * Fetches featured posts, maps each into a card model with its publisher's initials, name and
 * avatar, and publishes them to featuredPostsState. An empty result leaves that state unchanged
 * and removes the section from dashboardSections instead.
 */
package dashboard

import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import kotlinx.coroutines.flow.update
import java.util.Locale

internal suspend fun DashboardViewModel.loadFeaturedPosts() {
    val featuredPosts = storiesRepository.getFeaturedPosts()
    // The refresh spinner is released as soon as the fetch returns, before mapping, whichever
    // branch follows.
    sectionLoadingState.postValue(false)
    if (featuredPosts.isNotEmpty()) {
        featuredPosts.map { featuredPostResponse ->
            val name = when (featuredPostResponse.publisher.type.lowercase(Locale.ROOT)) {
                "user" -> {
                    featuredPostResponse.contactResponse?.displayNameInitials
                }
                else -> {
                    featuredPostResponse.page?.initials
                }
            }
            val subtitle = when (featuredPostResponse.publisher.type.lowercase(Locale.ROOT)) {
                "user" -> {
                    featuredPostResponse.contactResponse?.displayName
                }
                else -> {
                    featuredPostResponse.page?.name
                }
            }
            // The avatar always comes from the contact, so for a publisher without a contact it is
            // null.
            val externalImageUrl = featuredPostResponse.contactResponse?.imageUrls?.avatar

            FeaturedPostContentUiModel(
                id = featuredPostResponse.id,
                title = featuredPostResponse.title,
                imageUrl = featuredPostResponse.image?.url,
                senderNameInitials = name,
                senderName = subtitle,
                profileImageUrl = externalImageUrl
            )
        }
            .let { mappedModels ->
                featuredPostsState.update {
                    SectionUiState(mappedModels, isLoading = false)
                }
            }
    } else {
        // An empty result removes the featured posts section (order 2) instead of showing an empty list.
        dashboardSections.update { sections -> sections.filterNot { it.order == 2 } }
    }
}
