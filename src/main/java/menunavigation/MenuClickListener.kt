/*
 * Handles taps on menu rows. The action number fixed at construction picks one of three outcomes:
 * start an activity through the fragment's navigator, log out through the view model, or open a
 * sign-out confirmation. The fragment's navigator, view model and view lifecycle are read at click
 * time, so they must be available when the row is tapped.
 */
package menunavigation

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.quaranix.messenger.android.feature.bookmark.SavedBookmarkActivity
import com.quaranix.messenger.android.feature.communities.CommunitiesListActivity
import com.quaranix.messenger.android.feature.home.menunavigations.about.AboutActivity
import com.quaranix.messenger.android.feature.evtaria.EvtaRiaActivity
import com.quaranix.messenger.android.feature.settings.SettingsActivity
import com.quaranix.winside.engage.android.R
import dialog.TextResource
import livedata.alertDialogData

class MenuClickListener(
  private val fragment: MenuNavigationsFragment,
  private val action: Int
) : View.OnClickListener {

  override fun onClick(view: View) {
    when (action) {
      // Action 0 does not sign out directly. It builds dialog data and observes it for the view's
      // lifetime, and MenuObserver kind 2 shows the confirmation dialog when that data arrives.
      0 -> alertDialogData(
        title = TextResource(emptyArray(), R.string.logout_alert_title),
        message = TextResource(emptyArray(), R.string.logout_alert_subtitle),
        positive = TextResource(emptyArray(), R.string.menu_sign_out_button),
        negative = TextResource(emptyArray(), R.string.shared_cancel),
        event = fragment.viewModel.dialogEvent
      ).observe(fragment.viewLifecycleOwner, Observer(MenuObserver(fragment, 2)))
      1 -> fragment.navigator.start(Intent(fragment.navigator.context, EvtaRiaActivity::class.java))
      2 -> fragment.navigator.start(Intent(fragment.navigator.context, CommunitiesListActivity::class.java)
          .putExtra("showInviteList", false))
      3 -> fragment.navigator.start(Intent(fragment.navigator.context, SettingsActivity::class.java))
      4 -> fragment.navigator.start(Intent(fragment.navigator.context, AboutActivity::class.java))
      5 -> fragment.viewModel.logout()
      else -> fragment.navigator.start(Intent(fragment.navigator.context, SavedBookmarkActivity::class.java))
    }
  }
}
