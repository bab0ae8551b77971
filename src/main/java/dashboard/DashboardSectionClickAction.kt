/*
 * Handles item clicks in the dashboard's sections, with the overloadId fixed at construction
 * choosing the section and any id above 5 meaning communities. Every handler records a
 * content-navigation event with the section name and the item's one-based position. All but the
 * launchpad handler then open the item through the fragment's navigator. Launchpad links are also
 * tracked as launchpad clicks and opened as resolved URLs. Arguments are cast unchecked, so a null
 * or wrongly typed argument throws.
 */
package dashboard

import com.quaranix.messenger.android.io.model.receive.LaunchpadLink
import app.timeline.tracking.BlogArticle

internal class DashboardSectionClickAction(
    private val owner: DashboardFragment,
    private val overloadId: Int,
) : Function2<Any?, Any?, Unit> {
  // overloadId selects which dashboard section the clicked item (p1) at index p2 belongs to
  override fun invoke(p1: Any?, p2: Any?) {
    when (overloadId) {
      0 -> openMyPage(p1 as String, p2 as Int)
      1 -> openRecentContent(p1 as BlogArticle, p2 as Int)
      2 -> openTrendingArticle(p1 as BlogArticle, p2 as Int)
      3 -> openLaunchpadLink(p1 as LaunchpadLink, p2 as Int)
      4 -> openFeaturedPost(p1 as String, p2 as Int)
      5 -> openUpcomingEvent(p1 as String, p2 as Int)
      else -> openMyCommunity(p1 as String, p2 as Int)
    }
  }

  private fun openMyPage(pageId: String, positionIndex: Int) {
    // The zero-based index is shifted to a one-based position, so the first item (index 0) is
    // tracked as 1.
    owner.dashboardViewModel.trackContentNavigation(positionIndex + 1, "My Pages")
    owner.navigator.openPage(pageId)
  }

  private fun openRecentContent(article: BlogArticle, positionIndex: Int) {
    owner.dashboardViewModel.trackContentNavigation(positionIndex + 1, "Recent Content")
    owner.navigator.openNews(article)
  }

  private fun openTrendingArticle(article: BlogArticle, positionIndex: Int) {
    owner.dashboardViewModel.trackContentNavigation(positionIndex + 1, "Trending Articles")
    owner.navigator.openNews(article)
  }

  private fun openLaunchpadLink(link: LaunchpadLink, positionIndex: Int) {
    // A null title is passed as an empty string rather than skipping the click event.
    owner.launchpadViewModel.trackLaunchpadClick("Quick Launchpad", link, link.title ?: "")
    owner.dashboardViewModel.trackContentNavigation(positionIndex + 1, "Launchpad")
    val url = owner.imageUrlFormatter.resolveUrl(
        link.url ?: ""
    )
    // When resolveUrl yields null nothing is opened, though both tracking calls above have already
    // run.
    if (url != null) {
      owner.urlNavigator().open(url)
    }
  }

  private fun openFeaturedPost(postId: String, positionIndex: Int) {
    owner.dashboardViewModel.trackContentNavigation(positionIndex + 1, "Featured Posts")
    owner.navigator.openPost(featured = true, itemId = postId)
  }

  private fun openUpcomingEvent(eventId: String, positionIndex: Int) {
    owner.dashboardViewModel.trackContentNavigation(positionIndex + 1, "Upcoming Events")
    owner.navigator.openEvent(eventId)
  }

  private fun openMyCommunity(communityId: String, positionIndex: Int) {
    owner.dashboardViewModel.trackContentNavigation(positionIndex + 1, "My Communities")
    owner.navigator.openCommunity(communityId)
  }
}
