package home

import android.content.Intent
import android.view.View
import android.widget.Toast
import app.callbacks2.TabSelection
import com.quaranix.messenger.android.feature.common.EnforceAppUpdateActivity
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity

/** The home screen's observers of its view model, one per [kind]. */
class HomeObserver(private val activity: HomeActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // Connected or not: the connection bar shows while offline.
            0 -> activity.toolbarBinding.connectionBar.connectionBarLayout.visibility =
                if (value == false) View.VISIBLE else View.GONE
            // A screen to open.
            1 -> (value as? Intent)?.let { activity.startActivity(it) }
            // Signed out: back to the sign-in screen.
            2 -> if (value == true) {
                activity.startActivity(Intent(activity, OnBoardingActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                activity.finish()
            }
            // This version may no longer be used.
            3 -> if (value == true) activity.startActivity(Intent(activity, EnforceAppUpdateActivity::class.java))
            // The profile image and the user have no view on this screen's toolbar.
            4, 6 -> Unit
            5 -> (value as? String)?.takeIf { it.isNotEmpty() }?.let { Toast.makeText(activity, it, Toast.LENGTH_LONG).show() }
            // The tab (its TabSelection ordinal) to select.
            7 -> (value as? Int)?.let { TabSelection.values().getOrNull(it) }?.let {
                activity.binding.bottomNavigation.selectedItemId = it.menuId
            }
            8 -> activity.setTabBadgeVisible(TabSelection.FEEDS, value == true)
            9 -> activity.setTabBadgeVisible(TabSelection.CHANNELS, value == true)
        }
    }
}
