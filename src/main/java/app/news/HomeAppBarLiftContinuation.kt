/*
 * Once the tabs are ready, sets how the home activity's app bar lifts. With exactly one feed tab,
 * it lifts on scroll of that tab's list. Otherwise lifting is off and the bar's outline provider
 * is moved to the fragment.
 */
package app.news

import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.winside.engage.android.R

suspend fun FeedsFragment.liftAppBar() {
    waitForTabs()

    if (activity !is HomeActivity) return

    val appBar = (activity as HomeActivity).binding.appBarLayout

    if (feedsTabAdapter.apps.size == 1) {
        appBar.isLiftOnScroll = true
        val app = feedsTabAdapter.apps[0]
        // The "timeline" key selects the timeline list, and every other key selects the news list.
        val target = when (app.key) {
            "timeline" -> R.id.timelineFragmentRecyclerView
            else -> R.id.news_fragment_recycler
        }
        appBar.liftOnScrollTargetViewId = target
    } else {
        appBar.isLiftOnScroll = false
        // The null check keeps a second call from overwriting the saved provider with the null
        // already set on the bar.
        if (appBar.outlineProvider != null) {
            outlineProvider = appBar.outlineProvider
            appBar.outlineProvider = null
        }
    }
}
