/*
 * Handles clicks for the detail activity and picks the action from a kind code fixed at
 * construction: 0 goes back via the toolbar path, and any code other than 0 or 1 goes back via the
 * button path.
 */
package evtaria

import android.view.View
import com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailActivity
import kotlinx.coroutines.launch

class EvtaRiaClickListener (
    private val activity: EvtaRiaDetailActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> activity.navigateBackFromToolbar()
            1 -> {
                val model = activity.viewModel
                // Kind 1 uses the view model as the coroutine scope and toggles the subscription
                // there.
                model.launch { refreshPage(model) }
            }
            else -> activity.navigateBackFromButton()
        }
    }
}
