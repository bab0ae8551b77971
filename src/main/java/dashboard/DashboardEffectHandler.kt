/*
 * Routes one-argument dashboard callbacks by the overloadId fixed at construction: opening a URL,
 * setting the swipe-refresh spinner, or formatting subscriber or member counts as plurals. The
 * argument is cast to the chosen callback's type, so a mismatch throws ClassCastException.
 */
package dashboard

import com.quaranix.winside.engage.android.R

internal class DashboardEffectHandler(private val owner: DashboardFragment, private val overloadId: Int) : (Any) ->
Any {
  // overloadId selects which of the fragment's callbacks this instance stands for
  override fun invoke(p1: Any): Any = when (overloadId) {
    0 -> openUrl(p1 as String)
    1 -> setRefreshing(p1 as Boolean)
    2 -> formatSubscriberCount(p1 as Int)
    else -> formatMemberCount(p1 as Int)
  }

  private fun openUrl(url: String) {
    owner.urlNavigator().open(url)
  }

  private fun setRefreshing(isRefreshing: Boolean) {
    owner.binding.swipeRefresh.isRefreshing = isRefreshing
  }

  /**
   * The count is passed twice, once to pick the plural form and once as the format argument.
   */
  private fun formatSubscriberCount(count: Int): String = owner.dashboardViewModel.getQuantityString(
      R.plurals.page_subscribers_count,
      count,
      count
  )

  private fun formatMemberCount(count: Int): String = owner.dashboardViewModel.getQuantityString(
      R.plurals.community_members_count,
      count,
      count
  )
}
