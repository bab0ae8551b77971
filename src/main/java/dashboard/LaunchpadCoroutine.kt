/*
 * Fetches the launchpads, merges links from the first later launchpad that has any into the first
 * one, and publishes it to launchpadState, or removes the section when no links remain. A null or
 * empty fetch changes neither.
 */
package dashboard

import app.timeline.tracking.LaunchpadResponse
import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import kotlinx.coroutines.flow.update

internal suspend fun DashboardViewModel.loadLaunchpad() {
    val links = launchpadRepository.getLaunchpadContent()
    sectionLoadingState.postValue(false)
    if (!links.isNullOrEmpty()) {
        val firstLaunchpadWithLinks: LaunchpadResponse = links.first()
        // Only one launchpad is merged. For example, with A(l1, l2), B(empty), C(l2, l3), D(l4): B
        // is skipped, C adds l3 because l2 is already present, then the loop breaks, leaving A
        // with l1, l2, l3.
        for (i in IntRange(start = 1, endInclusive = links.lastIndex)) {
            val launchpad = links[i]
            val firstLinks = firstLaunchpadWithLinks.contentResponse?.content?.map { it.link }?.toSet()
            val newLinks = launchpad.contentResponse?.content ?: emptyList()
            if (newLinks.isEmpty()) continue
            // The first launchpad's own list is extended in place, and the duplicate test compares
            // links by equality.
            firstLaunchpadWithLinks.contentResponse?.content?.addAll(
                newLinks.filterNot { firstLinks?.contains(it.link) ?: false }
            )
            break
        }

        if (!firstLaunchpadWithLinks.contentResponse?.content.isNullOrEmpty()) {
            launchpadState.update {
                SectionUiState(firstLaunchpadWithLinks, isLoading = false)
            }
        } else {
            // Still no links after merging, so the launchpad section (order 0) is dropped.
            dashboardSections.update { sections -> sections.filterNot { it.order == 0 } }
        }
    }
}
