package base

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityHomeBinding
import com.quaranix.messenger.android.feature.home.HomeActivity

/** Kind 28: the home screen's floating button; the click goes to the tab shown when it takes clicks. */
class ViewClickListener(private val kind: Int, private val binding: ActivityHomeBinding, private val activity: HomeActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        (activity.activeFragment as? View.OnClickListener)?.onClick(view)
    }
}
