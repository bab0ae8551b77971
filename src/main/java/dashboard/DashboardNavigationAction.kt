/*
 * Bundles the fragment's zero-argument providers and navigation actions into one function type,
 * picking the behaviour by the overloadId fixed at construction. Most ids just return the
 * fragment's imageUrlFormatter or imageLoader, while ids 0, 2, 11 and 16 navigate instead and
 * return Unit. Ids above 16 fall through to the image loader.
 */
package dashboard

import android.content.Intent
import com.quaranix.messenger.android.feature.communities.CommunitiesListActivity
import com.quaranix.messenger.android.feature.launchpad.LaunchpadActivity
import com.quaranix.messenger.android.feature.evtaria.EvtaRiaActivity

internal class DashboardNavigationAction(
    private val owner: DashboardFragment,
    private val overloadId: Int,
) : () -> Any {
  // overloadId selects which of the fragment's providers or navigation actions this instance stands for
  override fun invoke(): Any = when (overloadId) {
    0 -> openLaunchpad()
    1 -> owner.imageUrlFormatter
    2 -> openEvtaRia()
    3 -> owner.imageLoader
    4 -> owner.imageUrlFormatter
    5 -> owner.imageLoader
    6 -> owner.imageUrlFormatter
    7 -> owner.imageLoader
    8 -> owner.imageUrlFormatter
    9 -> owner.imageUrlFormatter
    10 -> owner.imageLoader
    11 -> openHome()
    12 -> owner.imageLoader
    13 -> owner.imageUrlFormatter
    14 -> owner.imageLoader
    15 -> owner.imageUrlFormatter
    16 -> openCommunities()
    else -> owner.imageLoader
  }

  private fun openLaunchpad() {
    val target = LaunchpadActivity::class.java
    val navigator = owner.navigator
    // The Intent is built against the navigator's own context, so the same navigator both creates
    // and launches it.
    navigator.navigate(Intent(navigator.context, target))
  }

  private fun openEvtaRia() {
    val target = EvtaRiaActivity::class.java
    val navigator = owner.navigator
    navigator.navigate(Intent(navigator.context, target))
  }

  private fun openHome() {
    owner.navigator.navigateHome()
  }

  private fun openCommunities() {
    val target = CommunitiesListActivity::class.java
    val navigator = owner.navigator
    // Unlike the other activity launches here, this one adds the showInviteList extra, set to
    // false.
    navigator.navigate(Intent(navigator.context, target).putExtra("showInviteList", false))
  }
}
